// Stand-in for the purchase SDK io.fenteno, which no registry serves here: its log levels.
package io.fenteno.ext

enum class LogLevel { DEBUG, INFO, WARN, ERROR }
