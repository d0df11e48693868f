package citations;

import diff.script.DiffResult;

/** Builds the change script in forward order, first change first. */
class ForwardScriptBuilder implements ScriptBuilder
{
    public DiffResult compute(boolean[] marks1, int count1, boolean[] marks2, int count2)
    {
        DiffResult script = null;
        int i = count1;
        int j = count2;
        // Walking from the end and putting each change in front leaves the first change first.
        while (i > 0 || j > 0)
        {
            if ((i > 0 && marks1[i]) || (j > 0 && marks2[j]))
            {
                int end1 = i;
                int end2 = j;
                while (i > 0 && marks1[i])
                    i--;
                while (j > 0 && marks2[j])
                    j--;
                script = new DiffResult(i, j, end1 - i, end2 - j, script);
            }
            else if (i > 0 && j > 0)
            {
                i--;
                j--;
            }
            else
                break;
        }
        return script;
    }
}
