/*
 * Snapshots a File's name, modification time and length, and sorts by whichever one the shared
 * static metodo selects.
 */
package pelririo;

import java.io.File;

public class Archivo implements Comparable
{
	static public int metodo;
	public File archivo;
	public String nombre;
	public long modificado, longitud;
        
	
	public Archivo(File _archivo)
	{
		archivo = _archivo;
		nombre = archivo.getName();
		modificado = archivo.lastModified();
		longitud = archivo.length();
	}

	
	public int compareTo(Object _otro)
	{
		Archivo otro = (Archivo)_otro;
		// 1 compares names ignoring case, 2 modification times, 3 lengths; any other value ranks
		// every pair as equal.
		if(metodo==1)
		{
			return nombre.compareToIgnoreCase(otro.nombre);
		}
		else if(metodo==2)
		{
			if(modificado>otro.modificado)
				return 1;
			else
			{
				if(modificado<otro.modificado)
					return -1;
				else
					return 0;
			}
		}
		else if(metodo==3)
		{
			if(longitud>otro.longitud)
				return 1;
			else
			{
				if(longitud<otro.longitud)
					return -1;
				else
					return 0;
			}
		}
		else return 0;
	}
}
