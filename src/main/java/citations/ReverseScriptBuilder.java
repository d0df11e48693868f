package citations;

import diff.script.DiffResult;

/** Builds the change script in reverse order, last change first. */
class ReverseScriptBuilder implements ScriptBuilder
{
    public DiffResult compute(boolean[] marks1, int count1, boolean[] marks2, int count2)
    {
        DiffResult script = null;
        int i = 0;
        int j = 0;
        while (i < count1 || j < count2)
        {
            if ((i < count1 && marks1[1 + i]) || (j < count2 && marks2[1 + j]))
            {
                int start1 = i;
                int start2 = j;
                while (i < count1 && marks1[1 + i])
                    i++;
                while (j < count2 && marks2[1 + j])
                    j++;
                script = new DiffResult(start1, start2, i - start1, j - start2, script);
            }
            else if (i < count1 && j < count2)
            {
                i++;
                j++;
            }
            else
                break;
        }
        return script;
    }
}
