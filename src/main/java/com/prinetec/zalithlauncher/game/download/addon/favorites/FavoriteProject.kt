package com.prinetec.zalithlauncher.game.download.addon.favorites

import android.os.Parcel
import android.os.Parcelable
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformProject
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchData

/**
 * A favourite project as it is kept, so the list shows without asking the platform.
 * @param followTime when it was added, in epoch milliseconds; the list can sort by it
 */
data class FavoriteProject(
    val projectId: String,
    val title: String,
    val summary: String?,
    val iconUrl: String?,
    val author: String?,
    val classes: PlatformClasses,
    val downloadCount: Long,
    val followTime: Long
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(projectId)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(iconUrl)
        dest.writeString(author)
        dest.writeString(classes.name)
        dest.writeLong(downloadCount)
        dest.writeLong(followTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FavoriteProject> {
            override fun createFromParcel(source: Parcel) = FavoriteProject(
                projectId = source.readString()!!,
                title = source.readString()!!,
                summary = source.readString(),
                iconUrl = source.readString(),
                author = source.readString(),
                classes = PlatformClasses.valueOf(source.readString()!!),
                downloadCount = source.readLong(),
                followTime = source.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<FavoriteProject>(size)
        }
    }
}

/** A favourite's identity: project IDs are unique only within their platform. */
data class FavoriteKey(
    val platform: Platform,
    val projectId: String
)

/** A favourite with the key it is listed under. */
data class FavoriteEntry(
    val key: FavoriteKey,
    val project: FavoriteProject
)

fun PlatformSearchData.toFavoriteProject(classes: PlatformClasses) = FavoriteProject(
    projectId = platformId(),
    title = platformTitle(),
    summary = platformSummary(),
    iconUrl = platformIconUrl(),
    author = platformAuthor(),
    classes = classes,
    downloadCount = platformDownloadCount(),
    followTime = System.currentTimeMillis()
)

/** As a search result's, with the kind the project tells. */
fun PlatformProject.toFavoriteProject(defaultClasses: PlatformClasses) =
    toFavoriteProject(classes = platformClasses(defaultClasses))
