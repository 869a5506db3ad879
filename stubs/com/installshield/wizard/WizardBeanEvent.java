// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard;

/** The event that tells a bean it is being executed. */
public class WizardBeanEvent
{
}
