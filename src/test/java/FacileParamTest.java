/*
 * Checks validateParam on its own, without the GUI. Each field set just past a bound is reset to
 * the value setFactoryDefault gives, and a range start above its end is lowered to that end.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FacileParamTest {

	private static FacileParam factory() {
		FacileParam p = new FacileParam();
		p.setFactoryDefault();
		return p;
	}

	@Test
	public void eachFieldOutOfRangeFallsBackToItsFactoryValue() {
		FacileParam p = new FacileParam();
		p.inSS = -51;
		p.inSE = 51;
		p.outSS = -1;
		p.outSE = 10001;
		p.mbAddr = 253;
		p.mbBaud = 8;
		p.mbParity = -1;
		p.mbDelay = 0;
		p.validateParam();
		FacileParam f = factory();
		assertEquals(f.inSS, p.inSS, 0);
		assertEquals(f.inSE, p.inSE, 0);
		assertEquals(f.outSS, p.outSS);
		assertEquals(f.outSE, p.outSE);
		assertEquals(f.mbAddr, p.mbAddr);
		assertEquals(f.mbBaud, p.mbBaud);
		assertEquals(f.mbParity, p.mbParity);
		assertEquals(f.mbDelay, p.mbDelay);
	}

	@Test
	public void eachRangeStartIsClampedToItsEnd() {
		FacileParam p = factory();
		// Both starts exceed their ends, so inSS 30 becomes 20 and outSS 6000 becomes 5000, while
		// the ends stay.
		p.inSS = 30;
		p.inSE = 20;
		p.outSS = 6000;
		p.outSE = 5000;
		p.validateParam();
		assertEquals(20, p.inSS, 0);
		assertEquals(20, p.inSE, 0);
		assertEquals(5000, p.outSS);
		assertEquals(5000, p.outSE);
	}
}
