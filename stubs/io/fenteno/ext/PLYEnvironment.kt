// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the store environment of a subscription.
package io.fenteno.ext

enum class PLYEnvironment { PRODUCTION, SANDBOX }
