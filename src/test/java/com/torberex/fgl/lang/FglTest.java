/*
 * Tests the fgl.lang value types, their parsing and formatting, and the passing of pushed values
 * to a module function. The call helper loads this class as the module and runs its keep function
 * through FglFunction with the given arity. keep leaves the received record in the static got, and
 * call renders each of its fields as type name, qualifier and text. Each test pushes its values
 * first and calls afterwards, and the errors test reads got between calls.
 */
package com.torberex.fgl.lang;

import static com.torberex.fgl.lang.FglFormat.format;
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/** The jobs; this class is also the module whose function keep is called. */
public class FglTest extends FglModule implements FglTimeUnit {
	/**
	 * Holds the record from the latest keep call, which call and the assertions after it read.
	 */
	static FglRecord got;

	public static void keep(FglRecord r) {
		got = r;
	}

	static String call(int arity) {
		loadModule("com.torberex.fgl.lang.FglTest");
		// The arity equals the number of pushed values, and a pushed record counts once per field.
		new FglFunction("Keep", arity).call();
		String s = "";
		for (int i = 1; i <= got.getFieldCount(); i++)
			s += got.getTypeName(i) + " " + got.getTypeQualifier(i) + " " + got.getString(i) + ";";
		return s;
	}

	@Test
	public void values() {
		FglDecimal d = FglDecimal.valueOf("-12.75");
		FglTextBlob t = FglTextBlob.valueOf("hello");
		assertEquals("-12.75 -12 02/29/2024 2025-12-31 10:20:30 -2-06 hello", d + " " + d.intValue() + " " + FglDate.valueOf("2/29/2024") + " "
				+ FglDateTime.valueOf("2025-12-31 10:20:30") + " " + FglInterval.valueOf("-2-06", YEAR, MONTH) + " " + t);
		// A datetime built from epoch milliseconds must print like java.sql.Timestamp does for the
		// same instant.
		assertEquals(new java.sql.Timestamp(1767175230123L).toString(), FglDateTime.valueOf(1767175230123L).toString());
		t.dispose();
		// A second dispose is accepted, and after disposal the text reads as null.
		t.dispose();
		assertNull(t.toString());
	}

	@Test
	public void refusedTexts() {
		// Each text is malformed, out of range for its type, or does not fit the given qualifier,
		// so each must be refused with IllegalArgumentException.
		for (Runnable r : new Runnable[] { () -> FglDecimal.valueOf("1.2.3"), () -> FglDate.valueOf("02/30/2025"),
				() -> FglDateTime.valueOf("2025-12-31 24:00"), () -> FglDateTime.valueOf("10:20:30", HOUR, MINUTE), () -> FglInterval.valueOf("5 10:60") })
			assertThrows(IllegalArgumentException.class, r::run);
	}

	@Test
	public void formats() {
		assertEquals("  1,234.50 -0 5 *** $ 10.00 Wed Dec 31, 2025", format(1234.5, "###,##&.&&") + " " + format(-5, "-&##") + " " + format(1234, "###")
				+ " " + format(FglDecimal.valueOf("9.995"), "$##&.&&") + " " + format(FglDate.valueOf("12/31/2025"), "ddd mmm dd, yyyy"));
	}

	@Test
	public void callWithEveryPushType() {
		pushInt(3);
		pushFloat(1.5f);
		pushDouble(2.5);
		pushDecimal(FglDecimal.valueOf("12.50"));
		pushDate(FglDate.valueOf("12/31/2025"));
		pushDateTime(FglDateTime.valueOf("10:20", HOUR, MINUTE));
		pushInterval(FglInterval.valueOf("5 10:30:00.123", DAY, FRACTION3));
		pushString("abc");
		pushObject(new StringBuilder("obj"));
		assertEquals("INTEGER 0 3;SMALLFLOAT 0 1.5;FLOAT 0 2.5;DECIMAL(4,2) 1026 12.50;DATE 0 12/31/2025;DATETIME HOUR TO MINUTE 1128 10:20;"
				+ "INTERVAL DAY(2) TO FRACTION(3) 2893 5 10:30:00.123;STRING 0 abc;JAVA_OBJECT 0 obj;", call(9));
		assertEquals("arg9 9 3 12.50 12/31/2025 10:20 5 10:30:00.123 abc", got.getFieldName(9) + " " + got.getType(7) + " " + got.getInt(1) + " "
				+ got.getFglDecimal(4) + " " + got.getFglDate(5) + " " + got.getFglDateTime(6) + " " + got.getFglInterval(7) + " " + got.getFglTextBlob(8));
	}

	@Test
	public void pushRecordBranches() {
		pushRecord(new Object() {
			public int i = 4;
			public float f = 1.5f;
			public double d = 0.25;
			public FglDecimal dec = FglDecimal.valueOf("9.90");
			public String none;
			public StringBuilder other = new StringBuilder("x");
		});
		// The fields are sorted so the check does not depend on the order in which pushRecord
		// emits them, and the null String field shows up as an empty STRING.
		String[] s = call(6).split(";");
		Arrays.sort(s);
		assertEquals("[DECIMAL(3,2) 770 9.90, FLOAT 0 0.25, INTEGER 0 4, SMALLFLOAT 0 1.5, STRING 0 , STRING 0 x]", Arrays.toString(s));
		// A record whose field refers back to the object and whose toString throws must make
		// pushRecord fail.
		assertThrows(RuntimeException.class, () -> pushRecord(new Object() {
			public Object me = this;

			public String toString() {
				throw new RuntimeException();
			}
		}));
	}

	@Test
	public void errors() {
		pushString(null);
		call(1);
		assertNull(got.getFglDate(1));
		assertThrows(IndexOutOfBoundsException.class, () -> got.getString(2));
		// The previous call left nothing pushed, so calling with arity 1 again is expected to
		// throw.
		assertThrows(IllegalStateException.class, () -> call(1));
		pushString("x");
		call(1);
		// The text "x" cannot be read as an integer.
		assertThrows(IllegalArgumentException.class, () -> got.getInt(1));
		assertThrows(IllegalArgumentException.class, () -> new FglFunction("nothing", 0));
		assertThrows(IllegalArgumentException.class, () -> loadModule("no.Such"));
	}
}
