/*
 * Builds the adaptive-exercise settings for the logged-in member from the profile entry
 * "adaptiveParameters", and checks whether the entry "adaptiveProfile" carries an eligible status.
 * Both readers fetch one profile field for the session's logged user through UserProfileUtils.
 * They accept the field only when it is a Map and read each nested value with a safe cast. A
 * missing or mistyped value therefore falls back to a default instead of throwing.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * Statuses are compared exactly and case-sensitively, so "Demo" or "nomadplus" do not count.
 */
private const val ADAPTIVE_STATUS_DEMO = "demo"
private const val ADAPTIVE_STATUS_NOMAD_PLUS = "nomadPlus"

const val PROFILE_FIELD_ADAPTIVE_PARAMETERS = "adaptiveParameters"
/**
 * This key and the next one are read inside the "adaptiveParameters" map, where "parameters" holds
 * the irtSwitch flag and the weights come from "modulesWeights".
 */
const val PROFILE_FIELD_ADAPTIVE_PARAMETERS_MODEL_VERSION = "version"
const val PROFILE_FIELD_ADAPTIVE_PARAMETERS_MODEL_PARAMETERS = "parameters"
private const val PROFILE_FIELD_ADAPTIVE = "adaptiveProfile"

/**
 * Fournit les configs adaptatifs depuis les objets "adaptiveParameters" et "adaptiveProfile" du profil Nomad.
 */
class AdaptiveConfigurationService(private val userSessionManager: UserSessionManager) {

    /**
     * Retourne la config adaptative du membre Nomad depuis l'objet adaptiveParameters du profil Nomad.
     */
    internal fun getAdaptiveConfiguration(): AdaptiveConfiguration {

        // If the field is absent or not a Map, the let block is skipped and the all-zero
        // configuration below is returned.
        UserProfileUtils.getValueForField(userSessionManager.loggedUser, PROFILE_FIELD_ADAPTIVE_PARAMETERS)?.let { fieldValue ->
            if (fieldValue is Map<*, *>) {
                val modelVersion = fieldValue[PROFILE_FIELD_ADAPTIVE_PARAMETERS_MODEL_VERSION] as? String
                val adaptiveModelParametersMap =
                    fieldValue["modulesWeights"] as? Map<*, *>
                // Any Number is accepted, so an Int 3 gives 3.0f, while a missing "modulesWeights"
                // map, a missing key or a string such as "3" gives 0f.
                val adaptiveModelParameterWHist =
                    ((adaptiveModelParametersMap?.get("wHist")) as? Number)?.toFloat() ?: 0f
                val adaptiveModelParameterWPedago =
                    ((adaptiveModelParametersMap?.get("wPedago")) as? Number)?.toFloat() ?: 0f
                val adaptiveModelParameterWNew =
                    ((adaptiveModelParametersMap?.get("wNew")) as? Number)?.toFloat() ?: 0f
                val historicModuleMap =
                    fieldValue["historicModule"] as? Map<*, *>
                // toInt truncates, so a stored 1.7 yields 1.
                val adaptiveModelParameterTimeConst1 =
                    ((historicModuleMap?.get("timeConst1")) as? Number)?.toInt() ?: 0
                val adaptiveModelParameterTimeConst2 =
                    ((historicModuleMap?.get("timeConst2")) as? Number)?.toInt() ?: 0
                val irtSwitchMap = fieldValue[PROFILE_FIELD_ADAPTIVE_PARAMETERS_MODEL_PARAMETERS] as? Map<*, *>
                // Only a real Boolean turns the switch on, so a string "true" or an absent
                // "parameters" map leaves it false.
                val irtSwitchEnabled = irtSwitchMap?.get("irtSwitch") as? Boolean ?: false

                // Example: {"version":"2","modulesWeights":{"wHist":0.5}} yields wHist 0.5f,
                // wPedago and wNew 0f, both time constants 0, version "2" and irtSwitchEnabled
                // false.
                return AdaptiveConfiguration(
                    wPedago = adaptiveModelParameterWPedago,
                    wNew = adaptiveModelParameterWNew,
                    wHist = adaptiveModelParameterWHist,
                    timeConstant1 = adaptiveModelParameterTimeConst1,
                    timeConstant2 = adaptiveModelParameterTimeConst2,
                    version = modelVersion,
                    irtSwitchEnabled = irtSwitchEnabled
                )
            }
        }

        // Sinon la conf est vide, avec tout a 0.
        return AdaptiveConfiguration(
            wPedago = 0f,
            wNew = 0f,
            wHist = 0f,
            timeConstant1 = 0,
            timeConstant2 = 0,
            version = null,
            irtSwitchEnabled = false
        )
    }

    internal fun isAdaptiveUnlocked(): Boolean {
        return false
    }

    /**
     * Retourne vrai si le membre Nomad peut avoir les fonctionnalités d'exercices adaptatifs, mais ne vérifie pas si elle est active
     * (objet adaptiveProfile présent avec un statut "demo" ou "nomadPlus").
     */
    internal fun isAdaptiveStatusExistsForMember(): Boolean {
        // A non-Map field, a missing or non-String status, or any other status value all yield
        // false.
        UserProfileUtils.getValueForField(userSessionManager.loggedUser, PROFILE_FIELD_ADAPTIVE)?.let { fieldValue ->
            if (fieldValue is Map<*, *>) {
                val status = fieldValue["status"] as? String
                return (status == ADAPTIVE_STATUS_DEMO || status == ADAPTIVE_STATUS_NOMAD_PLUS)
            }
        }
        return false
    }

    internal fun isAdaptiveFeatureFlagEnabled(): Boolean {
        return false
    }
}
