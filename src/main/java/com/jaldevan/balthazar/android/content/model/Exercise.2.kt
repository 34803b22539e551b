package com.jaldevan.balthazar.android.content.model

/**
 * Splits items into pages. If no item has a statementId, the whole list is one page.
 */
fun splitExerciseItemsInSequences(exerciceItemsList: List<ExerciseItem>): List<List<ExerciseItem>> {
    if (exerciceItemsList.isEmpty() || exerciceItemsList.none { !it.statementId.isNullOrBlank() }) {
        // No nesting, only one page
        return listOf(exerciceItemsList)
    }

    // Splits only once, as soon as any statement is found. Without a statement, the list stays one
    // page.
    exerciceItemsList.forEach { item ->
        if (item is ExerciseItemStatement) {
            val sequences = mutableListOf<MutableList<ExerciseItem>>()
            var currentSequence: MutableList<ExerciseItem> = mutableListOf()
            exerciceItemsList.forEach { seqItem ->
                when {
                    seqItem is ExerciseItemStatement -> {
                        if (currentSequence.isEmpty() || currentSequence.lastOrNull() !is ExerciseItemStatement) {
                            // 1 item is statement and is not a nested item
                            sequences.add(currentSequence)
                            currentSequence = mutableListOf(seqItem)
                        } else {
                            //nested statement
                            currentSequence.add(seqItem)
                        }
                    }
                    // Example: [S1, Q(statementId S1), Q(no statementId)] gives [[S1, Q], [Q]].
                    currentSequence.isNotEmpty() && (currentSequence.lastOrNull() is ExerciseItemStatement || currentSequence.any { it is ExerciseItemStatement && it.id == seqItem.statementId } || currentSequence.none { !it.statementId.isNullOrBlank() }) -> {
                        // Item linked to last item (statement), to a statement inside current sequence, or no item of the sequence is linked to a statement
                        currentSequence.add(seqItem)
                    }
                    else -> {
                        // No link to a statement --> create a new sequence
                        sequences.add(currentSequence)
                        currentSequence = mutableListOf(seqItem)
                    }
                }
            }
            sequences.add(currentSequence)
            // Drops the empty sequence that is added when the first item is a statement.
            return sequences.filter { it.isNotEmpty() }
        }
    }
    return listOf(exerciceItemsList)
}
