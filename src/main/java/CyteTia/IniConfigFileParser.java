/*
 * Keeps configuration values as key/value strings in a Properties table that can be seeded with
 * defaults, then filled from a file or stream and written back. Defaults go in through the
 * constructor or update, and load then overrides any keys the source also defines, so keys missing
 * from the file keep their default. Every load and save failure is caught and reported on standard
 * output rather than thrown, so callers carry on with whatever values are already in memory.
 */
package CyteTia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *Is a Parser for TEXT files. It is used to set and get values of configuration
 *parameters stored in "INI" files.
 */
public class IniConfigFileParser {
    
public static String UNKNOWN="UNKNOWN";
public static String TRUE="TRUE";
public static String FALSE="FALSE";
        
    
private Properties props=new Properties();
private String fileName="config.ini";
 
//CONSTRUCTOR
public IniConfigFileParser(String fileName, String defaultValues[][]){
    this.fileName=fileName;
    if(defaultValues!=null){
       // Each row supplies the key at index 0 and the value at index 1; a later row with the same
       // key replaces an earlier one.
       for(int i=0; i<defaultValues.length; i++)props.put(defaultValues[i][0],defaultValues[i][1]); 
    }
    
}
 
public void update(String defaultValues[][]){
    for(int i=0; i<defaultValues.length; i++)props.put(defaultValues[i][0],defaultValues[i][1]); 
}


  public void add(String name, String value){
    props.put(name,value);
  }

  public String get(String label){
    if(label!=null) {
        // Missing keys and a null label both yield UNKNOWN rather than null.
        return props.getProperty(label, UNKNOWN);
    }
    else return UNKNOWN;
  }


  public void load(){
      try (DataInputStream inData = new DataInputStream(new FileInputStream(new File(fileName)))) {
          props.load(inData);
}catch (Exception e)
{
    System.out.println("IniConfigFileParser:load():"+fileName+" can not be opened.");
}
   }

public void load(InputStream inputStream){
      try {
          DataInputStream inData = new DataInputStream(inputStream);
          props.load(inData);
          // Closing the wrapper also closes the caller's stream.
          inData.close();
}catch (Exception e)
{
    System.out.println("IniConfigFileParser:load(InputStream):"+fileName+" can not be opened.");
}
   }

  public void save(){
    try (DataOutputStream outData = new DataOutputStream(new FileOutputStream(new File(fileName))))
    {
      props.store(outData,"Property File");
    }catch (Exception e)
    {
     System.out.println("IniConfigFileParser:save():"+fileName+" can not be saved.");
    }
    
  }
  
  public void save(OutputStream outStream){
    try
    {
      DataOutputStream outData = new DataOutputStream(outStream);
      props.store(outData,"Property File");
      // Closing the wrapper also closes the caller's stream.
      outData.close();
    }catch (Exception e)
    {
     System.out.println("IniConfigFileParser:save():"+fileName+" can not be saved.");
    }
    
  }


  public String[][] getAllValues(){
      Vector vec = new Vector();
      String data[] = null;
      Enumeration enumeration = props.keys();
      while (enumeration.hasMoreElements()) {
          String key = (String)enumeration.nextElement();
          data = new String[2];
          data[0] = key;
          // Each key comes from the table itself, so get returns its stored value here.
          data[1] = get(key);
          vec.add(data);
      }
      return AutomaticTextParser.convertVectorToArray(vec);
  }

  public void createFileIfNotExist(){
      try{
          File file = new File(this.fileName);
          // Writes out only the values held in memory, normally the defaults, and never overwrites
          // an existing file.
          if(!file.exists()) save();
      }catch(Exception e){}
  }

  public String getFileName(){
      return this.fileName;
  }

    
} //END
//------------------------------------------------------------------------------
