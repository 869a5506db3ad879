// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard.console;

import com.installshield.wizard.WizardUI;

public class ConsoleWizardUI implements WizardUI
{
}
