/*
 * Models an authentication server's response, annotated for both Gson and kotlinx.serialization,
 * with nested classes for the profiles and user.
 */
package com.prinetec.zalithlauncher.game.account.auth_server.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only accessToken is read-only; the optional fields are null when their keys are missing.
 */
@Serializable
class AuthResult(
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("clientToken")
    var clientToken: String,
    @SerializedName("availableProfiles")
    var availableProfiles: List<AvailableProfiles>? = null,
    @SerializedName("user")
    var user: User? = null,
    @SerializedName("selectedProfile")
    var selectedProfile: SelectedProfile? = null,
) {
    /**
     * One entry in the availableProfiles list.
     */
    @Serializable
    class AvailableProfiles(
        @SerializedName("id")
        var id: String,
        @SerializedName("name")
        var name: String,
    )

    @Serializable
    class SelectedProfile(
        @SerializedName("id")
        var id: String,
        @SerializedName("name")
        var name: String,
    )

    /**
     * properties stays a raw JsonElement, so any JSON shape under that key is kept unparsed.
     */
    @Serializable
    class User(
        @SerializedName("id")
        var id: String,
        @SerializedName("properties")
        var properties: JsonElement? = null
    )
}
