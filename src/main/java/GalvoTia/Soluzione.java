/*
 * Collects the result of a search, meaning the initial state, the applied operators, the reached
 * and goal states, and counters, and renders it as a text report. The report compares statofinale
 * against statoobiettivo, so both should be filled before toString.
 */
package GalvoTia;

import java.util.Vector;

public class Soluzione{	
	public int iterazione=0;
	public int operatoriPerEspansioneNodo=0;
	public boolean parziale=false;
	public Stato statoiniziale=new Stato();
	public Stato statofinale=new Stato();
	public Stato statoobiettivo=new Stato();
	public Vector operatori=new Vector();
	
	public String toString(){
		String res="*******************\n\tSOLUZIONE\t\n*******************"+"\n" +
		"STATO INIZIALE\n"+statoiniziale.toString()+"\n\n";
		res+="OPERATORI APPLICATI\n";
		for(int i=0;i<operatori.size();i++)
			res+=((Operatore)operatori.get(i)).toStandardString()+"\n";
		res+="\n";
		res+="STATO FINALE\n"+statofinale.toString()+"\n";
		res+="EURISTICA: \n"+statofinale.stampaEuristica(statoobiettivo)+"\n";
		// Prints true only if every goal predicate appears verbatim in statofinale; an empty goal
		// gives true.
		res+="FUNZ OBIETTIVO: "+statofinale.funzioneobiettivo(statoobiettivo)+"\n";
		res+="ITERAZIONE: "+iterazione+"\n";
		res+="OPERATORI ESP: "+operatoriPerEspansioneNodo+"\n";
		return res;
	}	
}
