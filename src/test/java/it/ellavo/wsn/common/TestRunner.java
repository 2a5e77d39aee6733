package it.ellavo.wsn.common;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests inside the workbench once it is up (./eclipse.sh test), prints "N passed, N failed"
 * and ends the JVM with 0, or 1 on any failure. Loading this class starts the host bundle in the
 * workbench's early-startup job, off the UI thread: the Activator's new editor mappings take effect,
 * while the Project Explorer's refresh that they cause logs "Invalid thread access".
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {

		Result[] result = new Result[1];
		// SWT widgets must be used on the UI thread, but earlyStartup runs off it. The tests are
		// therefore run synchronously on the display thread, and the result is passed out through
		// the array.
		Display.getDefault().syncExec(() -> result[0] = JUnitCore.runClasses(DashboardViewTest.class));

		for (Failure failure : result[0].getFailures()) {
			System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
		}
		int failed = result[0].getFailureCount();
		System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed");
		// Exiting with 1 on any failure lets the calling script detect it.
		System.exit(failed == 0 ? 0 : 1);
	}
}
