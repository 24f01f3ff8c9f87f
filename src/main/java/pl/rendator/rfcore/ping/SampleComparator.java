/*
 * Orders long[] rows ascending by the value in one fixed column, so LatencyTest can sort its
 * per-reading rows by round trip or by latency.
 */
package pl.rendator.rfcore.ping;

import java.util.Comparator;

class SampleComparator implements Comparator<long[]> {
	final LatencyTest owner;
	final int column;

	SampleComparator(LatencyTest owner, int column) {
		this.owner = owner;
		this.column = column;
	}

	@Override
	public int compare(final long[] a, final long[] b) {
		// Compares explicitly rather than subtracting, so large values cannot overflow into a
		// wrong sign.
		long av = a[column], bv = b[column];
		return av < bv ? -1 : av == bv ? 0 : 1;
	}
}
