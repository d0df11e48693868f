package citations;

import diff.script.DiffResult;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds the differences between two sequences of elements.
 */
public final class DiffEngine
{
    /**
     * Both sides are built against one shared table because the diff compares elements by their
     * int codes, so equal elements must map through the same table. The table is emptied once both
     * sides exist.
     */
    public DiffEngine(Vector lines1, Vector lines2)
    {
        Hashtable tokens = new Hashtable(lines1.size() + lines2.size());

        sides[0] = new DiffSide(this, lines1, tokens);
        sides[1] = new DiffSide(this, lines2, tokens);
        tokens.clear();
    }

    private DiffEngine(Object[] lines1, Object[] lines2)
    {
        Hashtable tokens = new Hashtable(lines1.length + lines2.length);

        sides[0] = new DiffSide(this, lines1, tokens);
        sides[1] = new DiffSide(this, lines2, tokens);
        tokens.clear();
    }

    /**
     * Returns the diagonal k = x - y on which the forward and backward paths meet, and records the
     * edit count in editCount. The loop ends only by return.
     */
    private int findMiddleSnake(int xLo, int xHi, int yLo, int yHi)
    {
        // Middle snake search of Myers' O(ND) algorithm: forward and
        // backward D-paths are extended in turn until they meet on a diagonal.

        int[] forward  = this.forward;
        int[] backward = this.backward;
        int[] lines1   = this.lines1;
        int[] lines2   = this.lines2;

        // Diagonals run from xLo - yHi to xHi - yLo. For example, x in 0..3 and y in 0..2 give
        // diagonals -2..3.
        int diLo = xLo - yHi;                                   // lowest diagonal
        int diHi = xHi - yLo;                                   // highest diagonal

        int underZero = -1;
        int forwardMin, forwardMax, backwardMin, backwardMax, k;
        int x, y;

        forwardMin  = forwardMax  = xLo - yLo;
        backwardMin = backwardMax = xHi - yHi;
        
        // The parity of the gap between the forward start diagonal and the backward start diagonal
        // decides where overlap is tested. When it is odd, the paths can only meet after a forward
        // step; when it is even, only after a backward step.
        boolean odd = (forwardMin - backwardMax & 1) != 0;

        // Index forwardBase + k stays in bounds for every diagonal plus one guard on each side.
        // With a second length of 2, the base is 3, so the guard below diagonal -2 lands at index
        // 0.
        forward[forwardBase + forwardMin] = xLo;
        backward[backwardBase + backwardMax] = xHi;
        
        for (int D = 1; ; ++D)
        {
            // Widen the range of forward diagonals, guarding the new borders.
            if (forwardMin > diLo)
                forward[forwardBase + --forwardMin - 1] = underZero;
            else ++forwardMin;
            // The guard value -1 is below every real x, so a border neighbour never wins the
            // comparison below.
            if (forwardMax < diHi)
                forward[forwardBase + ++forwardMax + 1] = underZero;
            else --forwardMax;

            for (k = forwardMax; k >= forwardMin; k -= 2)
            {
                // Take the neighbour that reaches further in x. Coming from k - 1 costs a step in
                // x; coming from k + 1 keeps x.
                if (forward[forwardBase + k - 1] >= forward[forwardBase + k + 1])
                    x = forward[forwardBase + k - 1] + 1;
                else
                    x =  forward[forwardBase + k + 1];
                y = x - k;

                // Obtain the end of the D-path (D, k).
                while (
                    x < xHi && y < yHi &&
                    lines1[x] == lines2[y])
                {
                    ++x;
                    ++y;
                }
                forward[forwardBase + k] = x;

                if (!odd)
                    continue;
                // The paths meet once the backward x on this diagonal is no greater than the
                // forward x.
                if (backwardMin <= k && k <= backwardMax)
                    if (backward[backwardBase + k] <= forward[forwardBase + k])
                    {
                        // A match in the forward pass means 2D - 1 edits; a match in the backward
                        // pass means 2D.
                        editCount = D * 2 - 1;
                        return k;
                    }
            }

            // Widen the range of backward diagonals, guarding the new borders.
            if (backwardMin > diLo)
                backward[backwardBase + --backwardMin - 1] = Integer.MAX_VALUE;
            else ++backwardMin;
            // The guard Integer.MAX_VALUE is above every real x, so it never wins the "<" test
            // below.
            if (backwardMax < diHi)
                backward[backwardBase + ++backwardMax + 1] = Integer.MAX_VALUE;
            else backwardMax--;

            for (k = backwardMax; k >= backwardMin; k -= 2)
            {
                // This mirrors the forward step: the smaller x is the one further advanced when
                // walking backward.
                if (backward[backwardBase + k - 1] < backward[backwardBase + k + 1])
                    x = backward[backwardBase + k - 1];
                else
                    x = backward[backwardBase + k + 1] - 1;
                y = x - k;

                // Obtain the end of the D-path (D, k).
                while (
                    x > xLo && y > yLo &&
                    lines1[x - 1] == lines2[y - 1])
                {
                    --x;
                    --y;
                }
                backward[backwardBase + k] = x;

                if (odd)
                    continue;
                if (forwardMin <= k && k <= forwardMax)
                    if (backward[backwardBase + k] <= forward[forwardBase + k])
                    {
                        editCount = D * 2;
                        return k;
                    }
            }
        }
    }

    /**
     * Marks every element outside the common subsequence in marks at 1 + code. Only the left half
     * recurses; the right half continues in the loop, which keeps recursion depth lower.
     */
    private void diffRange(int xLo, int xHi, int yLo, int yHi)
    {
        int   xMid, yMid;
        int[] backward = this.backward;
        int[] lines1   = this.lines1;
        int[] lines2   = this.lines2;

TOP:   // Each iteration continues with the part after the middle snake.
        while (true)
        {
            // Skip over the matching lines at the start of the subsequence.
            while (xLo < xHi && yLo < yHi
                && lines1[xLo] == lines2[yLo])
            {
                ++xLo;
                ++yLo;
            }

            // Skip over the matching lines at the end of the subsequence.
            while (xHi > xLo && yHi > yLo
                && lines1[xHi - 1] == lines2[yHi - 1])
            {
                --xHi;
                --yHi;
            }

            // Once one side is empty after trimming, every remaining element of the other side is
            // marked.
            if (xLo == xHi)     // Entire partial subsequence is an addition.
            {
                while (yLo < yHi)
                    sides[1].marks[1 + sides[1].indexes[yLo++]] = true;
                break TOP;
            }
            else if (yLo == yHi)   // Entire partial subsequence is a deletion.
            {
                while (xLo < xHi)
                    sides[0].marks[1 + sides[0].indexes[xLo++]] = true;
                break TOP;
            }

            int k = findMiddleSnake(xLo, xHi, yLo, yHi);
            xMid  = backward[backwardBase + k];
            yMid  = xMid - k;
            // After trimming, both sides are non-empty and differ at both ends, so at least two
            // edits are needed. A length of 1 cannot split the range and is rejected.
            if (editCount == 1)
                throw new IllegalArgumentException("Empty subsequence");
            diffRange(xLo, xMid, yLo, yMid);
            xLo = xMid;
            yLo = yMid;
        }
    }

    private void setAsideUnmatched()
    {
        sides[0].setAsideUnmatched(sides[1]);
        sides[1].setAsideUnmatched(sides[0]);
    }

    private void shiftRuns()
    {
        sides[0].shiftRuns(sides[1]);
        sides[1].shiftRuns(sides[0]);
    }

    /**
     * Compares the two sequences and returns the changes, first to last, or last to first when
     * reverse is set.
     */
    public final DiffResult diff(boolean reverse)
    {
        return diffWith(
            reverse ? reverseScript : forwardScript
        );
    }
    
    /**
     * Order matters: setAsideUnmatched on both sides runs before their lines are read, the work
     * arrays exist only while diffRange runs and are then dropped, and shiftRuns runs before the
     * marks are handed to the builder.
     */
    private DiffResult diffWith(ScriptBuilder builder)
    {
        sides[0].setAsideUnmatched(sides[1]);
        sides[1].setAsideUnmatched(sides[0]);
        lines1   = sides[0].lines;
        lines2   = sides[1].lines;
        // Size is len1 + len2 + 3, which covers every diagonal from -len2 to len1 plus one guard
        // on each end.
        forward  = new int[sides[0].length + sides[1].length + 3];
        forwardBase    = sides[1].length + 1;
        backward = new int[sides[0].length + sides[1].length + 3];
        backwardBase    = sides[1].length + 1;
        diffRange(0, sides[0].length, 0, sides[1].length);
        forward  = null;
        backward = null;
        sides[0].shiftRuns(sides[1]);
        sides[1].shiftRuns(sides[0]);

        return builder.compute(sides[0].marks, sides[0].count, sides[1].marks, sides[1].count);
    }            

    private int[] lines1;
    private int[] lines2;
    private int[] forward;
    private int[] backward;
    private int   forwardBase;
    private int   backwardBase;
    private boolean reversed  = false;
    public boolean trace = false;
    private int   editCount;
    private final DiffSide[] sides = new DiffSide[2];

    private static ScriptBuilder reverseScript;
    private static ScriptBuilder forwardScript;

    static
    {
        forwardScript = new ForwardScriptBuilder();
        reverseScript = new ReverseScriptBuilder();
    };    
  
    private boolean done = false;
    int offset = 1;
}
