package com.microchip.mcc.mcu8.modules.can;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.List;

/**
 * A class for calculating baud rate based on the input clock.
 * Provides lists of valid TQ values and of sample points which are compatible with the input clock.
 */
public class CANBaudRate
{
    /**
     * Holds sample points as fractions with scale 5, from the latest getSamplePoints call. They
     * are in the same order as the returned segment lists, and the index methods rely on that
     * pairing.
     */
    private final List<BigDecimal> lstSamplePts = new LinkedList<>();
    /**
     * This is set by getMaximumSamplePoint as a percentage (such as 62.5000), not as a fraction.
     */
    protected BigDecimal selectedSamplePoint;

    /**
     * The upper bound is exclusive, so an accepted BRP is 0 to 63.
     */
    private static BigDecimal MAXBRP = new BigDecimal("64");
    private static Integer MINTQS = 8;
    /**
     * The loop stops before MAXTQS, so TQ values 8 to 25 are tried.
     */
    private static Integer MAXTQS = 26;
    private static Integer MINSEGMENT = 1;
    /**
     * The upper bound is exclusive: segments run 1 to 8, and phase 2 starts at 2.
     */
    private static Integer MAXSEGMENT = 9;
    private static BigDecimal MINSAMPLEPOINT = new BigDecimal("0.5");
    /**
     * Both bounds are exclusive, so 0.5 and 0.81 themselves are rejected.
     */
    private static BigDecimal MAXSAMPLEPOINT = new BigDecimal("0.81");

    /**
     * A TQ is valid when clock/(TQ*2*baud)-1 is a whole number in [0,64). For a 16000000 clock at
     * 500000 baud, TQ 8 gives BRP 1, TQ 16 gives 0, and TQ 10 gives 0.6, which is rejected.
     */
    public List<Integer> getAllTQs(BigDecimal clockFreq, BigDecimal baudFreq)
    {
        List<Integer> validTqs = new LinkedList<>();
        Integer localTQ = MINTQS;

        while (localTQ < MAXTQS)
        {
            BigDecimal lowFactor = new BigDecimal("2");
            lowFactor = lowFactor.multiply(baudFreq);

            BigDecimal topFactor = clockFreq;
            topFactor = topFactor.divide(new BigDecimal(localTQ.toString()), 9, RoundingMode.FLOOR);

            BigDecimal brpDecimal = topFactor.divide(lowFactor, 9, RoundingMode.FLOOR);
            brpDecimal = brpDecimal.subtract(BigDecimal.ONE);
            // compareTo ignores scale, so 1.000000000 counts as whole.
            BigDecimal tmp = brpDecimal.divide(BigDecimal.ONE, 0, RoundingMode.FLOOR);

            if (tmp.compareTo(brpDecimal) == 0 && brpDecimal.compareTo(BigDecimal.ZERO) >= 0 && brpDecimal.compareTo(MAXBRP) < 0)
            {
                validTqs.add(localTQ);
            }
            localTQ++;
        }
        return validTqs;
    }

    /**
     * Each result is [1, prop, phase1, phase2] with a sum equal to tq. For tq 8, [1,2,2,3] gives
     * 5/8=0.625 and is kept. A tq outside 5 to 25 yields an empty list. This call also replaces
     * lstSamplePts.
     */
    public List<List<Integer>> getSamplePoints(Integer tq)
    {
        List<List<Integer>> points = new LinkedList<>();
        lstSamplePts.clear();

        for (Integer propTime = MINSEGMENT; propTime < MAXSEGMENT; propTime++)
        {
            for (Integer phase1Time = MINSEGMENT; phase1Time < MAXSEGMENT; phase1Time++)
            {
                for (Integer phase2Time = MINSEGMENT + 1; phase2Time < MAXSEGMENT;
                    phase2Time++)
                {
                    if ((1 + propTime + phase1Time + phase2Time) == tq)
                    {
                        BigDecimal samplePoint = new BigDecimal("1").add(new BigDecimal(propTime)).
                            add(new BigDecimal(phase1Time));
                        // The result is floored to 5 decimals; the lookups compare by value, so
                        // 0.625 finds 0.62500.
                        samplePoint = samplePoint.divide(new BigDecimal(tq), 5, RoundingMode.FLOOR);
                        if (samplePoint.compareTo(MINSAMPLEPOINT) > 0 && samplePoint.compareTo(
                            MAXSAMPLEPOINT) < 0)
                        {
                            List<Integer> nl = new LinkedList<>();
                            nl.add(1);
                            nl.add(propTime);
                            nl.add(phase1Time);
                            nl.add(phase2Time);
                            points.add(nl);

                            lstSamplePts.add(samplePoint);
                        }
                    }
                }
            }
        }

        return points;
    }

    /**
     * This method will get the sample point from the list
     *
     * @param points the list of tq time segments
     *
     * @return a big decimal value with the sample point
     */
    public BigDecimal samplePoint(List<Integer> points)
    {
        // Returns a percentage: (p1+p2+p3)/sum, floored to 4 decimals, times 100. For [1,2,2,3]
        // this gives 62.5000. A list of any other size returns 0.
        if (points.size() == 4)
        {
            BigDecimal p1 = new BigDecimal(points.get(0));
            BigDecimal p2 = new BigDecimal(points.get(1));
            BigDecimal p3 = new BigDecimal(points.get(2));
            BigDecimal p4 = new BigDecimal(points.get(3));

            BigDecimal hf = p1.add(p2).add(p3);
            BigDecimal lf = p1.add(p2).add(p3).add(p4);
            BigDecimal sp = hf.divide(lf, 4, RoundingMode.FLOOR);
            sp = sp.multiply(new BigDecimal("100"));
            return sp;
        }
        return new BigDecimal(0);
    }

    /**
     * This method will get the maximum sample point from the list of sample points
     *
     * @param tq the total time quanta
     *
     * @return the list of tq time segments
     */
    public List<Integer> getMaximumSamplePoint(Integer tq)
    {
        // A strict > keeps the earliest list among ties. If no segments fit, this returns an empty
        // list and sets selectedSamplePoint to 0.
        List<List<Integer>> tq_list = getSamplePoints(tq);
        List<Integer> pt = new LinkedList<>();
        BigDecimal maxSample = new BigDecimal("0");
        for (List<Integer> points : tq_list)
        {
            if (samplePoint(points).compareTo(maxSample) > 0)
            {
                maxSample = samplePoint(points);
                pt = points;
            }
        }
        selectedSamplePoint = maxSample;
        return pt;
    }

    public boolean isValidSamplePoint(String strSamplePoint)
    {
        String sp = strSamplePoint;
        // Every "%" is removed before parsing. Text that is not numeric throws
        // NumberFormatException.
        sp = sp.replaceAll("%", "");
        BigDecimal decimalSP = new BigDecimal(sp);
        decimalSP = decimalSP.divide(new BigDecimal("100"), 5, RoundingMode.FLOOR);

        return isValidSamplePoint(decimalSP);
    }

    public boolean isValidSamplePoint(BigDecimal samplePoint)
    {
        boolean found = false;
        // The match compares value only, so 0.625 matches 0.62500.
        if (indexOfSamplePoint(samplePoint) >= 0)
        {
            found = true;
        }

        return found;
    }

    public int indexOfSamplePoint(BigDecimal samplePoint)
    {
        // Returns -1 when no entry has the same value; scale is ignored.
        for (int i = 0; i < lstSamplePts.size(); i++)
        {
            if (lstSamplePts.get(i).compareTo(samplePoint) == 0)
            {
                return i;
            }
        }
        return -1;
    }

    public int getSamplePointListSize()
    {
        return lstSamplePts.size();
    }

    public BigDecimal retrieveSamplePoint(int index)
    {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException.
        return lstSamplePts.get(index);
    }
}
