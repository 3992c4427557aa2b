/*
 * Computes a CRC with a bitwise shift register that is configured through the setters before
 * compute is called. compute derives the starting register from the seed, shifts each data word in
 * bit by bit, and pushes polynomialWidth zero bits through with computeFast. It then applies the
 * optional reversal and the final XOR and trims the result with format. Settings persist between
 * calls, so one instance can compute repeatedly.
 */
package com.microchip.mcc.mcu8.modules.crc;

public class CRCCompute
{

  int       dataBitWidth          = 1;
  long      polynomial;

  /**
   * Every mask in this class is 1 << (polynomialWidth - 1), and format keeps only the bits from
   * that one down to bit 0.
   */
  int       polynomialWidth;              // Calculation Width
  int       seed;
  boolean   dataDirMSb            = true;
  boolean   seedDirMSb            = true;
  int       xor                   = 0;
  boolean   reverse               = false;
  boolean   seedMethodDirect      = true;

  public void setDataBitWidth(int width)
  {
    dataBitWidth = width;
  }

  public void setPolynomial(long poly)
  {
    polynomial = poly;
  }

  public void setPolynomialWidth(int width)
  {
    polynomialWidth = width;
  }

  public void setSeed(int seed)
  {
    this.seed = seed;
  }

  public int getSeed()
  {
    return seed;
  }

  /**
   * Set the seed shift direction.
   * 
   * @param msbFirst
   *          if true most significant is first.
   */
  public void setSeedDirectionMsbFirst(boolean msbFirst)
  {
    seedDirMSb = msbFirst;
  }

  public void setSeedMethod(boolean direct)
  {
    seedMethodDirect = direct;
  }

  private int seedConvertToIndirect(int directSeed)
  {
    long indirectSeed = directSeed & 0xFFFFFFFFL;
    long mask = 1;
    long maskValue = 1;
    mask = mask << (polynomialWidth - 1);
    for (int i = 0; i < polynomialWidth; i++)
    {
      int msb = (int) mask & (int) indirectSeed;
      indirectSeed = indirectSeed << 1;
      if (msb == (int) mask)
      {
        indirectSeed = indirectSeed ^ polynomial;
      }
    }

    long seedMask = 0;
    for (; mask != 0; mask >>= 1, mask &= 0x7FFFFFFFL)
    {
      seedMask |= mask;
    }

    return (int) (indirectSeed & seedMask);
  }

  /**
   * Undoes polynomialWidth zero-bit steps of computeFast. A set bit 0 shows that the polynomial
   * was XORed in, so it is XORed out, the register shifts right, and the lost top bit returns at
   * bit polynomialWidth-1. This undoing works only when the polynomial has bit 0 set.
   */
  private int seedConvertToDirect(int indirectSeed)
  {
    long directSeed = indirectSeed & 0xFFFFFFFFL;
    long mask = 1;
    mask = mask << (polynomialWidth - 1);

    for (int i = 0; i < polynomialWidth; i++)
    {
      int lsb = ((int) directSeed) & 0x01;
      if (lsb == 1)
      {
        directSeed ^= polynomial;
      }
      directSeed >>= 1;
      directSeed &= 0x7FFFFFFFL;
      if (lsb == 1)
      {
        directSeed |= mask;
      }
    }

    return (int) directSeed;
  }

  private int calculateSeed()
  {
    int calculatedSeed = 0;
    if (seedMethodDirect)
    {
      calculatedSeed = seedConvertToDirect(seed);
    }
    else
    {
      calculatedSeed = seed;
    }
    return calculatedSeed;
  }

  /**
   * Set the data shift direction.
   * 
   * @param msbFirst
   *          if true most significant is first.
   */
  public void setDataDirectionMSbFirst(boolean msbFirst)
  {
    dataDirMSb = msbFirst;
  }

  public void setXOR(int xor)
  {
    this.xor = xor;
  }

  public void setReverse(boolean reverse)
  {
    this.reverse = reverse;
  }

  /**
   * Data bits enter at bit 0 as the register shifts left, and the polynomial is XORed in when the
   * bit leaving the top was set. Because this is the augmented form, computeFast must follow the
   * loop.
   */
  public  int compute(int[] dataSeq)
  {
    long msbCRC = 1;
    msbCRC = msbCRC << (polynomialWidth - 1);

    long crc = calculateSeed();

    if (!seedDirMSb)
    {
      crc = reverseData(crc, polynomialWidth);
    }

    for (int i = 0; i < dataSeq.length; i++)
    {
      long mask = 1;
      // For dataBitWidth 8 the mask starts at 0x80 and moves right, so bits enter most significant
      // first. A word set to LSb first is mirrored beforehand so the same loop still applies.
      mask = mask << (dataBitWidth - 1);

      long value = dataSeq[i];
      if (!dataDirMSb)
      {
        value = reverseData(value, dataBitWidth);
      }

      for (int w = 0; w < dataBitWidth; w++)
      {
        int msb = (int) msbCRC & (int) crc;
        crc = crc << 1;
        crc &= 0xFFFFFFFF;
        int data = (int) value & (int) mask;
        if (data != 0)
        {
          crc |= 1;
        }

        if (msb == (int) msbCRC)
        {
          crc = crc ^ polynomial;
        }

        mask = mask >> 1;
      }
    }

    crc = computeFast(crc);

    if (reverse)
    {
      crc = reverseData(crc, polynomialWidth);
    }

    // The XOR comes after the reversal, so when reverse is set it applies to the mirrored value.
    crc = crc ^ xor;

    return format(crc);
  }

  /**
   * Copies bits polynomialWidth-1 down to 0 of value, in order, and drops higher bits left by the
   * shifts; for width 8, 0x1D5 gives 0xD5.
   */
  public int format(long value)
  {
    int crcResult = 0;
    long mask = 1;
    mask = mask << (polynomialWidth - 1);

    for (int i = 0; i < polynomialWidth; i++)
    {
      crcResult = crcResult << 1;

      int set = (int) value & (int) mask;
      if (set != 0)
      {
        crcResult |= 0x1;
      }
      value = value << 1;
    }

    return crcResult;
  }

  /**
   * Each step shifts result right and copies value's current bit bits-1 into bit bits-1 of result,
   * so with bits 4, 0b0011 becomes 0b1100. Bits of value above bits-1 are ignored.
   */
  public long reverseData(long value, int bits)
  {
    long result = 0;
    long mask = 1;
    mask = mask << (bits - 1);
    for (int i = 0; i < bits; i++)
    {
      result = result >> 1;
      int msb = (int) (value & mask);
      if (msb != 0)
      {
        result |= mask;
      }
      value = value << 1;
    }
    return result;
  }

  /**
   * Compute the polynomial without any data
   * 
   * @param value
   *          the CRC register value
   * @return the register after shifting through polynomialWidth zero bits
   */
  private long computeFast(long value)
  {
    long msbCRC = 1;
    msbCRC = msbCRC << (polynomialWidth - 1);

    for (int i = 0; i < polynomialWidth; i++)
    {
      int msb = (int) msbCRC & (int) value;
      value = value << 1;
      value &= 0xFFFFFFFF;
      if (msb == (int) msbCRC)
      {
        value = value ^ polynomial;
      }
    }
    return value;
  }

}
