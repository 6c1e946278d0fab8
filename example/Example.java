/*
 * Pushes sample values of several kinds, calls the Orders module's total function with them, then
 * pushes a record built from Line's fields and calls it again, and finally prints the error raised
 * for an unknown function name.
 */
import com.torberex.fgl.lang.*;

public class Example extends FglModule {
	public static class Line {
		public int quantity = 2;
		public FglDecimal price = FglDecimal.valueOf("9.90");
		public String item = "pen";
	}

	public static void main(String[] args) {
		loadModule("Orders");
		pushInt(3);
		pushDouble(2.5);
		pushDecimal(FglDecimal.valueOf("12.50"));
		pushDate(FglDate.valueOf("12/31/2025"));
		pushDateTime(FglDateTime.valueOf("2025-12-31 10:20:30"));
		pushInterval(FglInterval.valueOf("5 10:30:00"));
		pushString("abc");
		// Arity 7 matches the seven values pushed just above.
		new FglFunction("Total", 7).call();
		pushRecord(new Line());
		// The record counts as three arguments, one per public field of Line.
		new FglFunction("total", 3).call();
		try {
			new FglFunction("missing", 0);
		} catch (IllegalArgumentException x) {
			System.out.println(x.getMessage());
		}
	}
}

class Orders {
	/**
	 * Fields are numbered from 1, and decimals and dates get a formatted copy after their plain
	 * text.
	 */
	public static void total(FglRecord r) {
		for (int i = 1; i <= r.getFieldCount(); i++)
			System.out.println(i + " " + r.getFieldName(i) + " " + r.getTypeName(i) + " " + r.getTypeQualifier(i) + ": " + r.getString(i)
					+ (r.getType(i) == FglTypes.DECIMAL ? FglFormat.format(r.getFglDecimal(i), " $##&.&&")
							: r.getType(i) == FglTypes.DATE ? FglFormat.format(r.getFglDate(i), " ddd mmm dd, yyyy") : ""));
	}
}
