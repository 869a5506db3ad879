// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard.swing;

import com.installshield.wizard.WizardUI;

public class SwingWizardUI implements WizardUI
{
}
