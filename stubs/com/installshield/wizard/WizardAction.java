// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A wizard action: the host calls build when the wizard is built and execute when it runs. */
public class WizardAction
{
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$([EJWPD])\\(([^)]*)\\)");

    private Wizard wizard;

    public void execute(WizardBeanEvent event)
    {
    }

    public void build(WizardBuilderSupport support)
    {
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    public void setWizard(Wizard wizard)
    {
        this.wizard = wizard;
    }

    /**
     * Replaces every $E(..), $J(..), $W(..), $P(..) and $D(..) in the text;
     * an undefined one becomes the text null.
     */
    public String resolveString(String text)
    {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String kind = m.group(1);
            String name = m.group(2);
            String value;
            if (kind.equals("E"))
            {
                value = wizard.getEnvironment().get(name);
                if (value == null)
                {
                    value = System.getenv(name);
                }
            }
            else if (kind.equals("J"))
            {
                value = System.getProperty(name);
            }
            else
            {
                value = wizard.getValues().getProperty(name);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public Object getService(String name) throws ServiceException
    {
        if (name.equals("fileService"))
        {
            return new FileService();
        }
        if (name.equals("systemUtilService"))
        {
            return new SystemUtilService(wizard);
        }
        throw new ServiceException("No such service: " + name);
    }

    public void logEvent(Object source, String type, Object message)
    {
        System.out.println(type + " " + source.getClass().getName() + ": " + message);
    }
}
