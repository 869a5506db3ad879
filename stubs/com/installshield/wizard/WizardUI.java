// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard;

/** The user interface a wizard runs in. */
public interface WizardUI
{
}
