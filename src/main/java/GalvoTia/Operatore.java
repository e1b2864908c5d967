package GalvoTia;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

/**
Un operatore STRIPS: un'etichetta (l'azione, p.es. GO_TO(X1) oppure GIVE(X1;X2)), le precondizioni che
devono valere nello stato e le postcondizioni che l'applicazione aggiunge allo stato.
Forma standard su una riga: <code>etichetta|pre1,pre2|post1,post2|costo</code>, p.es.
<code>GO_TO(X1)|IS_NEAR(X1),NOT IS_AT(X1)|IS_AT(X1)|1.0</code>. I campi mancanti restano vuoti
(il costo resta 1).
*/
public class Operatore{
	public static final String SEPARATOR_FIELDS="|";
	
	public String etichetta="";
	/**
	 * Vector di stringhe, predicati nella stessa forma di Stato (un predicato negato inizia con
	 * Stato.NEGATIVECONDITION).
	 */
	public Vector preCondizioni=new Vector();
	public Vector postCondizioni=new Vector();
	/**
	 * Costo sommato lungo il cammino dalla ricerca A*.
	 */
	public double costooperatore=1;
	
	public Operatore(){
	
	}
	
	public Operatore(String etichetta){
		this.etichetta=etichetta;
	}
	
	/**
	Restituisce una copia di op: i vettori delle condizioni sono nuovi, quindi replaceVars sulla copia
	lascia op invariato.
	*/
	public Operatore(Operatore op){
		etichetta=op.etichetta;
		preCondizioni=new Vector(op.preCondizioni);
		postCondizioni=new Vector(op.postCondizioni);
		costooperatore=op.costooperatore;
	}
	
	/**
	Legge l'operatore dalla forma standard; ogni parte viene ripulita dagli spazi ai bordi.
	*/
	public void setStandardString(String value){
		String[] campi=AutomaticTextParser.splitAlsoBlankToken(value,SEPARATOR_FIELDS);
		etichetta=campi.length>0? campi[0].trim():"";
		preCondizioni=campi.length>1? leggiCondizioni(campi[1]):new Vector();
		postCondizioni=campi.length>2? leggiCondizioni(campi[2]):new Vector();
		if(campi.length>3 && campi[3].trim().length()>0)
			costooperatore=Double.parseDouble(campi[3].trim());
	}
	
	private static Vector leggiCondizioni(String value){
		Vector res=new Vector();
		String[] predicati=AutomaticTextParser.split(value,Stato.SEPARATOR_STATE_ATTRIBUTES);
		for(int i=0;i<predicati.length;i++){
			if(predicati[i].trim().length()>0)
				res.add(predicati[i].trim());
		}
		return res;
	}
	
	public String toStandardString(){
		return etichetta+SEPARATOR_FIELDS+scriviCondizioni(preCondizioni)+SEPARATOR_FIELDS+scriviCondizioni(postCondizioni)+SEPARATOR_FIELDS+costooperatore;
	}
	
	private static String scriviCondizioni(Vector condizioni){
		String res="";
		for(int i=0;i<condizioni.size();i++){
			res+=(String)condizioni.elementAt(i);
			if(i!=condizioni.size()-1)
				res+=Stato.SEPARATOR_STATE_ATTRIBUTES;
		}
		return res;
	}
	
	/**
	Sostituisce le variabili con i valori nell'etichetta e nelle condizioni, come Stato.replaceVars.
	@param VARS: vettore contenente le variabili da sostituire con un valore specifico.
	@param VALUES: vettore contenente i valori da sostituire alle variabili.
	*/
	public void replaceVars(String[] VARS,String[] VALUES){
		for(int j=0;j<VARS.length;j++)
			etichetta=AutomaticTextParser.replaceString(etichetta,VARS[j],VALUES[j]);
		replaceVars(preCondizioni,VARS,VALUES);
		replaceVars(postCondizioni,VARS,VALUES);
	}
	
	private static void replaceVars(Vector condizioni,String[] VARS,String[] VALUES){
		for(int i=0;i<condizioni.size();i++){
			String predicato=(String)condizioni.elementAt(i);
			for(int j=0;j<VARS.length;j++)
				predicato=AutomaticTextParser.replaceString(predicato,VARS[j],VALUES[j]);
			condizioni.setElementAt(predicato,i);
		}
	}
	
	/**
	Applica l'operatore a <code>stato</code>: se ogni precondizione vale (Stato.checkConditionOnState)
	aggiunge le postcondizioni allo stato, altrimenti lo lascia invariato.
	@param statofinale non usato.
	@param statoiniziale non usato.
	@return "" se l'operatore è stato applicato, altrimenti la prima precondizione non soddisfatta.
	*/
	public String applicaOperatore(Stato stato,Stato statofinale,Stato statoiniziale){
		for(int i=0;i<preCondizioni.size();i++){
			String predicato=(String)preCondizioni.elementAt(i);
			if(!stato.checkConditionOnState(predicato))
				return predicato;
		}
		for(int i=0;i<postCondizioni.size();i++)
			stato.aggiungiPredicato((String)postCondizioni.elementAt(i));
		return "";
	}
	
	public String toString(){
		return toStandardString();
	}
}
