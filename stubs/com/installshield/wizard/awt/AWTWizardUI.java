// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

public class AWTWizardUI implements WizardUI
{
}
