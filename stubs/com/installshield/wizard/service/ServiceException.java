// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
    public ServiceException(String message)
    {
        super(message);
    }
}
