package GalvoTia;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

public class Stato{
	public static final String NEGATIVECONDITION = "NOT ";
	public static final String SEPARATOR_STATE_ATTRIBUTES=",";
	public static boolean DEBUG=false;
		
	/**
	 * This is a static flag, so it changes euristica and checkConditionOnState for every state at
	 * once. When true, an absent predicate counts as false.
	 */
	public static boolean CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED=false;
	
	/**
	Vector di stringhe. Ogni elemento contenuto nel vector rappresenta un Predicato del tipo:
	on(blocco-1,basetavolo)
	on(blocco-2,blocco-1)
	holding(blocco-3)
	clear(blocco-4)
	*/
	public Vector predicatiSoddisfatti = new Vector();
	
	public Vector entitaEsistenti = new Vector();
	
	public Stato(){
	
	}
	
	public Stato(Vector predicatistatofinale){
		// The caller's vector is kept, not copied, so later aggiungiPredicato calls also change
		// it.
		predicatiSoddisfatti=predicatistatofinale;
	}
	
	/**
	Restituisce una copia di se stesso.
	*/
	public Stato cloneStato(){
		// Both vectors are new, so adding or removing predicates on the copy leaves this state
		// unchanged.
		Stato res = new Stato();
		int i;
		for(i=0;i<entitaEsistenti.size();i++)
			res.entitaEsistenti.add(entitaEsistenti.get(i));
		for(i=0;i<predicatiSoddisfatti.size();i++)
			res.predicatiSoddisfatti.add(predicatiSoddisfatti.elementAt(i));
		return res;
	}
	
	/**
	Esegue una sostituzione delle variabili con elementi specifici dei predicati soddisfatti in questo stato
	@param VARS: vettore contenente le variabili da sostituire con un valore specifico.
	@param VALUES: vettore contenente i valori da sostituire alle variabili.
	*/
	public void replaceVars(String[] VARS,String[] VALUES){
		for(int i=0;i<predicatiSoddisfatti.size();i++){
			String etichetta=(String)predicatiSoddisfatti.elementAt(i);
			// Substitutions run in order on the already-rewritten label. VALUES needs at least
			// VARS.length entries.
			for(int j=0;j<VARS.length;j++){
				etichetta=AutomaticTextParser.replaceString(etichetta,VARS[j],VALUES[j]);
			}
			predicatiSoddisfatti.setElementAt(etichetta,i);
		}
	}
	
	/**
	Non esegue alcuna operazione.
	*/
	public void aggiornaPredicati(){
	}

	/**
	@param statofinale uno stato che rappresenta il goal cui seguire per raggiungere uno stato "buono" (ottimale)
	@return il numero di predicati di <code>statofinale</code> meno un punteggio (mai negativo) calcolato così:
	+1 per ogni predicato presente in <code>this</code>, -1 per ogni predicato presente in forma negata;
	per un predicato assente +1 se è negato e <code>CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED</code> è
	<code>true</code>, altrimenti -1/(numero di predicati di <code>statofinale</code>).
	Se un predicato obiettivo contiene '*', si confronta solo la parte che lo precede come prefisso.
	*/
	public double euristica(Stato statofinale){
		double num=0;
		double valoreNegativoPredicatoAssente=0;
		// An empty goal skips the division and makes euristica return 0.
		if(statofinale.predicatiSoddisfatti.size()>0)
			valoreNegativoPredicatoAssente=1/(double)statofinale.predicatiSoddisfatti.size();
		for(int i=0;i<statofinale.predicatiSoddisfatti.size();i++){
			boolean found=false;
			String predicatoStatoFinale=(String)statofinale.predicatiSoddisfatti.elementAt(i);
			String predicatoStatoFinaleNegato = negaPredicato(predicatoStatoFinale);
			
			int indexWildCharacter = predicatoStatoFinale.indexOf((int)'*');
			boolean wildCharacter = indexWildCharacter!=-1? true:false;
			if (wildCharacter) {
				/* use only string before wildCharacter */
				predicatoStatoFinale=predicatoStatoFinale.substring(0,indexWildCharacter);
				// The negation is rebuilt after truncation, so the "NOT " prefix is matched
				// against the shortened prefix.
				predicatoStatoFinaleNegato = negaPredicato(predicatoStatoFinale);
			}
			
			
			for(int j=0;j<predicatiSoddisfatti.size();j++){
				String predicato=(String)predicatiSoddisfatti.elementAt(j);
				
				if ((!wildCharacter && predicato.equals(predicatoStatoFinale)) || (wildCharacter && predicato.startsWith(predicatoStatoFinale))){
					num++;
					// Setting j past the end stops the scan, so only the first matching predicate
					// is scored.
					j=predicatiSoddisfatti.size();
					found=true;
				}
				else
				//in questo caso lo stato corrente contiene il predicato negato
				if ((!wildCharacter && predicato.equals(predicatoStatoFinaleNegato)) || (wildCharacter && predicato.startsWith(predicatoStatoFinaleNegato))){
					num--;
					j=predicatiSoddisfatti.size();
					found=true;
				}
			}
			if(!found){
				//significa che lo stato corrente non presenta nessuno dei due.
				//Con CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED un predicato negato assente conta come soddisfatto.
				if(CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED && isPredicatoNegato(predicatoStatoFinale))
					num++;
				else
					num-=valoreNegativoPredicatoAssente;
			}	
		}
		// Example with a goal of 4: two present, one negated and one absent gives num = 2 - 1 -
		// 0.25 = 0.75, so the result is 3.25. The clamp keeps the result at or below the goal
		// size.
		if(num<0)
			num=0;
		// Lower is better, and 0 means every goal predicate is matched.
		return statofinale.predicatiSoddisfatti.size()-num;
	}
	
	/**
		@param statofinale uno stato che rappresenta il goal cui seguire per raggiungere uno stato "buono" (ottimale).
	@return un resoconto dei predicati contenuti in <code>statofinale</code>e del loro valore corrispondente in <code>this</code>
	(TRUE, FALSE oppure ? se non specificato).
	*/
	public String stampaEuristica(Stato statofinale){
		String res="";
		for(int i=0;i<statofinale.predicatiSoddisfatti.size();i++){
			boolean found=false;
			String predicatoStatoFinale=(String)statofinale.predicatiSoddisfatti.elementAt(i);
			String predicatoStatoFinaleNegato = negaPredicato(predicatoStatoFinale);
			
			// Only exact matches count here; unlike euristica, '*' gets no special handling.
			for(int j=0;j<predicatiSoddisfatti.size();j++){
				String predicato=(String)predicatiSoddisfatti.elementAt(j);
				if(predicato.equals(predicatoStatoFinale)){
					found=true;
					res+="\t TRUE \t"+predicatoStatoFinale+"\n";
					j=predicatiSoddisfatti.size();
				}
				else
				//in questo caso lo stato corrente contiene il predicato negato
				if(predicato.equals(predicatoStatoFinaleNegato)){
					found=true;
					res+="\t FALSE \t"+predicatoStatoFinale+"\n";
					j=predicatiSoddisfatti.size();
				}
			}
			if(!found){
				res+="\t ? \t"+predicatoStatoFinale+"\n";
			}
		}
		return res;
	}
	
	public boolean funzioneobiettivo(Stato statofinale){
		int num=0;
	
		// This uses exact matches only and ignores the flag and '*'. An empty goal always returns
		// true.
		for(int i=0;i<statofinale.predicatiSoddisfatti.size();i++){
			for(int j=0;j<predicatiSoddisfatti.size();j++){
				if(((String)statofinale.predicatiSoddisfatti.elementAt(i)).equals(((String)predicatiSoddisfatti.elementAt(j)))){
					num++;
					j=predicatiSoddisfatti.size();
				}
			}	
		}
		
		if(num>=statofinale.predicatiSoddisfatti.size())
			return true;
		return false;
		
	}
	
	/**
	Controlla se il predicato è soddisfatto all'interno dello stato corrente.
	Con <code>CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED</code> un predicato negato è soddisfatto
	anche quando il corrispondente predicato non negato è assente.
	@param predicato il predicato da controllare
	*/
	public boolean checkConditionOnState(String predicato){
		boolean z=false;
		boolean isNegated = isPredicatoNegato(predicato);
		if(CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED){
			  // With the flag, a negated predicate holds unless its positive form is present.
			  if(AutomaticTextParser.isInVector(predicato,predicatiSoddisfatti)!=-1 || (isNegated && AutomaticTextParser.isInVector(Stato.negaPredicato(predicato),predicatiSoddisfatti)==-1))
				  z=true;
		}else{
			if(AutomaticTextParser.isInVector(predicato,predicatiSoddisfatti)!=-1)
				z=true;
		}
		return z;
	}

	public static boolean isPredicatoNegato(String predicato){
		return predicato.startsWith(NEGATIVECONDITION);
	}
	
	/**
	 * The toggle is its own inverse, so negaPredicato(negaPredicato(p)) equals p. The prefix
	 * includes the trailing space.
	 */
	public static String negaPredicato(String predicato){
		if(predicato.startsWith(NEGATIVECONDITION))
			return predicato.substring(NEGATIVECONDITION.length());
		
		return NEGATIVECONDITION+predicato;
	}
	
	/**
	Aggiunge il predicato tra quelli soddisfatti dello stato corrente, se non è già presente.
	L'eventuale predicato contrario viene rimosso dallo stato corrente.
	*/
	public void aggiungiPredicato(String predicato){
		if(DEBUG)
			System.out.println("Stato:aggiungiPredicato <"+predicato+">");
		// The opposite predicate is removed first, so the state never holds both P and NOT P after
		// this call.
		int index=AutomaticTextParser.isInVector(Stato.negaPredicato(predicato),predicatiSoddisfatti);
		if(index!=-1){
			predicatiSoddisfatti.remove(index);
		}
		if(AutomaticTextParser.isInVector(predicato,predicatiSoddisfatti)==-1){
			predicatiSoddisfatti.add(predicato);
		}
	}
	
	public void aggiungiEntita(String entita){
		if(AutomaticTextParser.isInVector(entita,entitaEsistenti)==-1)
			entitaEsistenti.add(entita);
	}


	public String toString(){
		String res="";
		for(int i=0;i<predicatiSoddisfatti.size();i++){
			res+=(String)predicatiSoddisfatti.elementAt(i);
			if(i!=predicatiSoddisfatti.size()-1)
				res+=SEPARATOR_STATE_ATTRIBUTES;	
		}
		return res;
	}
	
	public String toStandardString(){
		String res="";
		for(int i=0;i<predicatiSoddisfatti.size();i++)
			res+=(String)predicatiSoddisfatti.elementAt(i)+",";	
		return res;
	}


	public void setStandardString(String value){
		// This replaces the whole predicate vector rather than merging into it.
		this.predicatiSoddisfatti=AutomaticTextParser.splitToVector(value,",");
	}
}
