/*
 * Wraps a deserialized CurseForge search response, made of a project array and pagination, and
 * turns it into the launcher's page model. getAddonPage keeps only approved projects, pairs each
 * with translation info looked up by slug, and derives page numbers from the pagination offset.
 * processChineseSearchResults re-ranks the approved projects with a Chinese-biased ranking and
 * wraps them in a new result that reuses the same pagination.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge

import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformSearchResult
import com.prinetec.zalithlauncher.game.download.addon.platform.searchRankWithChineseBias
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeData
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.isApproved
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgePagination
import com.prinetec.zalithlauncher.game.download.addon.utils.getTranslations
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements.AddonPage
import kotlinx.serialization.Serializable

@Serializable
class CurseForgeSearchResult(
    private val data: Array<CurseForgeData>,
    private val pagination: CurseForgePagination
) : PlatformSearchResult {
    override fun getAddonPage(classes: PlatformClasses): AddonPage {
        val mcmodData = data.mapNotNull { project ->
            if (project.isApproved()) {
                // When getTranslations returns null, the project is still kept, paired with null
                // info.
                project to getTranslations(classes)?.getInfoByCurseForgeId(project.slug)
            } else null
        }
        val pageSize = pagination.pageSize //每页大小
        // index is an item offset, so dividing by pageSize gives a zero-based page: index 40 with
        // pageSize 20 gives 2, reported below as page 3.
        val currentPage = pagination.index / pageSize
        val isLastPage = if (pagination.resultCount < pageSize) {
            true
        } else { //结果数量足以填满一页
            //如果检测到index+resultCount已经超过(或等于)总数量，便是最后一页
            pagination.index + pagination.resultCount >= pagination.totalCount
        }
        // totalPage rounds up: 45 results at 20 per page gives (45 + 19) / 20 = 3.
        return AddonPage(
            currentPage = currentPage + 1,
            totalCount = pagination.totalCount.toInt(),
            totalPage = ((pagination.totalCount + pageSize - 1L) / pageSize).toInt(),
            isLastPage = isLastPage,
            result = mcmodData
        )
    }

    override fun processChineseSearchResults(searchFilter: String, classes: PlatformClasses): PlatformSearchResult {
        val filteredData = data.filter { it.isApproved() }
        val sortedResults = searchRankWithChineseBias(filteredData, searchFilter, classes) { it.slug }
        // The original pagination is kept, so page numbers still describe the server's page.
        return CurseForgeSearchResult(sortedResults.toTypedArray(), pagination)
    }
}
