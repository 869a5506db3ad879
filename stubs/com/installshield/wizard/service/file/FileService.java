// Stand-in for the InstallShield MultiPlatform wizard runtime: not IBM's or InstallShield's code.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The host's file service, working on the local file system. */
public class FileService
{
    public boolean isDirectory(String path) throws ServiceException
    {
        return new File(path).isDirectory();
    }

    public boolean fileExists(String path) throws ServiceException
    {
        return new File(path).exists();
    }

    public String getParent(String path) throws ServiceException
    {
        return new File(path).getParent();
    }

    /** Writes the lines, each ended by a line separator; makes no folders. */
    public void createAsciiFile(String path, String[] lines) throws ServiceException
    {
        try
        {
            FileWriter out = new FileWriter(path);
            try
            {
                for (int i = 0; i < lines.length; i++)
                {
                    out.write(lines[i] + System.getProperty("line.separator"));
                }
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new ServiceException("Cannot write " + path + ": " + e.getMessage());
        }
    }

    public void setFileExecutable(String path) throws ServiceException
    {
        if (!new File(path).setExecutable(true, false))
        {
            throw new ServiceException("Cannot make " + path + " executable");
        }
    }
}
