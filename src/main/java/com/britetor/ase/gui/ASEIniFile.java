/*
 * Loads a text file of key=value lines into a list, and looks up values by key with a linear scan
 * in which the first matching key wins. An I/O error prints the exception and exits the JVM. main
 * is a small tester that prints a few keys.
 */
package com.britetor.ase.gui;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class ASEIniFile {
    BufferedReader in;

    public static void main(String[] argv){
	ASEIniFile iniFile = new ASEIniFile(argv[0]);

	System.out.println("====ASEIniFile Tester Start====");
	System.out.println(iniFile.getParameter("NoThreads"));
	System.out.println(iniFile.getParameter("ReallyKillApp"));
	System.out.println(iniFile.getParameter("Missing Sample Key"));
	System.out.println(iniFile.getParameter("NoThreads"));
	System.out.println("====ASEIniFile Tester End====");
    }

    /**
     * Every line read becomes an entry, even one without '=' (its name stays null), and count
     * keeps track of how many were added.
     */
    ASEIniFile(String filename){
	try{
	    in = new BufferedReader(new FileReader(filename));

	    String tempString;
	    count = 0;
	    
	    while ((tempString = in.readLine())!=null){
		parameters.addElement(new ASEParameter(tempString));
		count++;
	    }
	    in.close();

	}catch (IOException e) {
	    System.out.println(e);
	    System.exit(0);
	}
    }

    /**
     * Splits a line at its first '=': "Title=A=B" gives name "Title" and value "A=B". "Key=" gives
     * the value "". A line whose '=' is at index 0, or that has no '=', leaves both fields null.
     */
    class ASEParameter{
	String parameter, name;

	ASEParameter(String tempString){
	    if (tempString == null) return;

	    int len = tempString.length();
	    int eqindex = tempString.indexOf("=");
	
	    if (eqindex > 0){
		name = tempString.substring(0, eqindex);
		if (eqindex < len)
		    parameter = tempString.substring(eqindex+1, len);
	    }
	}

	String getName() {return name;}

	String getParameter() {return parameter;}
    }


    
    Vector parameters = new Vector();

    int count;

    /**
     * Keys must match exactly, spaces included: the line "Key = v" stores the name "Key ". Entries
     * with a null name never match. A missing key returns null.
     */
    public String getParameter(String query){
	for (int i = 0; i < count; i++){
	    if (query.equals(
		((ASEParameter) parameters.elementAt(i)).getName())){
		return ((ASEParameter)
			parameters.elementAt(i)).getParameter();
	    }
	}

	return null;
    }
}
