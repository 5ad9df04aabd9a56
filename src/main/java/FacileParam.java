/**
 * Holds eight device settings: a measuring range as floats, an output range as ints, and four
 * MODBUS serial settings. Each field has a getter and setter that convert to and from text, which
 * lets the values be stored and read back as strings. Setters that cannot parse their input keep
 * the previous value, so loaded text can still hold out-of-range numbers. Calling validateParam
 * afterwards resets such values to the factory defaults and forces each range start not to exceed
 * its end. setFactoryDefault assigns those same defaults directly.
 */
public class FacileParam {
    public float inSS;     // intervallo di misura, valore iniziale, fattore di scala
    public float inSE;     // intervallo di misura, valore finale, fattore di scala
    public int outSS;      // intervallo di uscita, valore iniziale, fattore di scala
    public int outSE;      // intervallo di uscita, valore finale, fattore di scala
    public int mbAddr;     // Indirizzo Slave MODBUS (1 ... 252)
    public int mbBaud;     // MODBUS baudrate index (0 ... 7)
    public int mbParity;   // MODBUS Parity (0 ... 2)
    public int mbDelay;    // MODBUS delay (1 ... 65535)

    // gestione stringhe in formato internazionale
    public String getIniInSS()      { return Float.toString(inSS); }
    /**
     * Float.parseFloat only accepts a dot as decimal separator, whatever the locale. Text such as
     * "2,5", an empty string or null throws, and the empty catch leaves inSS unchanged.
     */
    public void setIniInSS(String s) { 
        try {
            inSS = Float.parseFloat(s); 
        }
        catch (Exception e) { }
    }
    
    public String getIniInSE()      { return Float.toString(inSE); }
    public void setIniInSE(String s) {
        try {
            inSE = Float.parseFloat(s);
         }
        catch (Exception e) { }
    }
        
    public String getIniOutSS()      {  return Integer.toString(outSS); }
    /**
     * Integer.parseInt rejects decimal text such as "10.0", so the previous value is kept.
     */
    public void setIniOutSS(String s) {
        try {
            outSS = Integer.parseInt(s);
        }
        catch (Exception e) { }
    }

    public String getIniOutSE()      { return Integer.toString(outSE); }
    public void setIniOutSE(String s) {
        try {
            outSE = Integer.parseInt(s);
        }
        catch (Exception e) { }
    }
    
    public String getIniMBaddr()      { return Integer.toString(mbAddr); }
    public void setIniMBaddr(String s) {
        try {
            mbAddr = Integer.parseInt(s);
        }
        catch (Exception e) { }
    }

    public String getIniMBbaud()      { return Integer.toString(mbBaud); }
    public void setIniMBbaud(String s) {
        try {
            mbBaud = Integer.parseInt(s);
        }
        catch (Exception e) { }
    }

    public String getIniMBparity()      { return Integer.toString(mbParity); }
    public void setIniMBparity(String s) {
        try {
            mbParity = Integer.parseInt(s);
        }
        catch (Exception e) { }
    }

    public String getIniMBdelay()      { return Integer.toString(mbDelay); }
    public void setIniMBdelay(String s) {
        try {
            mbDelay = Integer.parseInt(s);
        }
        catch (Exception e) { }
    }

    /**
     * Each bound is checked first, then the order rule runs on the corrected values. For example,
     * inSS=30 and inSE=70 becomes inSE=50, then 30 ≤ 50 keeps inSS. inSS=30 and inSE=20 sets inSS
     * to 20, leaving a zero-width range.
     */
    public void validateParam() {
        if ((inSS < -50) || (inSS > 50)) inSS = 0;
        if ((inSE < -50) || (inSE > 50)) inSE = 50;
        // Only the start is moved, so the end value is always kept when the two cross.
        if (inSS > inSE) inSS = inSE;
        
        if ((outSS < 0) || (outSS > 10000)) outSS = 0;
        if ((outSE < 0) || (outSE > 10000)) outSE = 10000;
        // Same ordering rule for the output range.
        if (outSS > outSE) outSS = outSE;
        
        if ((mbAddr < 1) || (mbAddr > 252)) mbAddr = 1;
        // The fallback 3 is an index in the 0…7 range checked here, not a rate.
        if ((mbBaud < 0) || (mbBaud > 7)) mbBaud = 3;
        if ((mbParity < 0) || (mbParity > 2)) mbParity = 0;
        if ((mbDelay < 1) || (mbDelay > 65535)) mbDelay = 1;
    }
    
    /**
     * These are exactly the fallback values used in validateParam, so a freshly defaulted object
     * passes validation unchanged.
     */
    public void setFactoryDefault() {
        inSS = 0;
        inSE = 50;
        outSS = 0;
        outSE = 10000;
        mbAddr = 1;
        mbBaud = 3;
        mbParity = 0;
        mbDelay = 1;
    }

}
