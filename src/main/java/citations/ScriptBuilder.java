package citations;

import diff.script.DiffResult;

/**
 * Builds the change script of DiffEngine from the change marks of both sides (marks[1 + i] is set
 * when element i is outside the common subsequence).
 */
interface ScriptBuilder
{
    DiffResult compute(boolean[] marks1, int count1, boolean[] marks2, int count2);
}
