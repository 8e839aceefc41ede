package com.valrotra.bushchat;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * The runner installs a SecurityManager that refuses System.exit; once the tests are done it is
 * taken down so that the test JVM can end.
 */
public class AllowExitAfterTests implements LauncherSessionListener {

	@SuppressWarnings("removal")
	@Override
	public void launcherSessionClosed(LauncherSession session) {
		// The SecurityManager calls are deprecated for removal; this only quiets that warning.
		System.setSecurityManager(null);
	}
}
