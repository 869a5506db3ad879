// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.util;

import java.io.IOException;

/** Runs a command line, split on white space, with its output passed to the console. */
public class ProcessExec
{
    private String commandLine;
    // -1 until the process has ended
    private int exitCode = -1;

    public ProcessExec(String commandLine)
    {
        this.commandLine = commandLine;
    }

    /** Starts the process and waits for its end. */
    public void run() throws IOException
    {
        Process p = new ProcessBuilder(commandLine.trim().split("\\s+")).inheritIO().start();
        try
        {
            exitCode = p.waitFor();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public int getExitCode()
    {
        return exitCode;
    }
}
