package com.adventnet.nms.severity;

/**
 * Walks the criticality levels of the severities, from the highest down.
 */
public class SeverityIterator
{
    private SeverityInfo info;
    /**
     * Index 0 is the highest level. Moving down increases it.
     */
    private int index = 0;

    SeverityIterator(SeverityInfo info)
    {
        this.info = info;
    }

    public void moveToHighest()
    {
        index = 0;
    }

    /** The severity of the current level (the special purpose severity past the lowest). */
    public int getCurrent()
    {
        return info.valueOfLevelIndex(index);
    }

    /** Moves one level down and returns its severity. */
    public int getPreviousCriticality()
    {
        return getPreviousCriticality(1);
    }

    /** Moves count levels down and returns the severity there. */
    public int getPreviousCriticality(int count)
    {
        // Not bounded. Past the lowest level getCurrent gives the special value, and a negative
        // count moves up.
        index += count;
        return getCurrent();
    }
}
