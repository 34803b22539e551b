// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the predefined user attributes.
package io.fenteno.ext

/** Attributes the SDK knows by name (values are kept in memory by this stand-in). */
enum class Attribute { BATCH_INSTALLATION_ID, SENDINBLUE_USER_EMAIL, AMPLITUDE_USER_ID, AMPLITUDE_DEVICE_ID, FIREBASE_APP_INSTANCE_ID }
