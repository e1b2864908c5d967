package GalvoTia.IntelligentAgent;

import GalvoTia.AstarResearch.Astar;
import GalvoTia.Operatore;
import GalvoTia.Soluzione;
import GalvoTia.Stato;

import java.util.Vector;

/**
 * The brain of a unit: what it knows (actualKnownState, with the entities it has met), a case
 * library of operators picked when their pre-conditions hold, and an A* problem (goal and
 * operators) solved from the known state.
 */
public class AIAgent {
	public String name="";
	public Stato actualKnownState=new Stato();
	/**
	 * Result of the last solveTheProblem call, null before the first one.
	 */
	public Soluzione lastSolutionFound=null;
	/**
	 * Vector of Operatore, one for each case in standard form.
	 */
	private Vector caseLibrary=new Vector();
	private Stato astarGoal=null;
	private Vector astarOperators=null;

	/**
	 * @param caseLibrary one Operatore standard string per case (see Operatore); empty rows are
	 * skipped. May be null.
	 */
	public AIAgent(String[] caseLibrary){
		if(caseLibrary!=null){
			for(int i=0;i<caseLibrary.length;i++){
				if(caseLibrary[i].trim().length()>0){
					Operatore op=new Operatore();
					op.setStandardString(caseLibrary[i]);
					this.caseLibrary.add(op);
				}
			}
		}
	}

	public boolean hasCaseLibrary(){
		return caseLibrary.size()>0;
	}

	/**
	 * @return the cases whose pre-conditions all hold in actualKnownState, in library order, or
	 * null when none does. The known state is not changed.
	 */
	public Vector retrieveSolutionFromCaseLibrary(){
		Vector res=new Vector();
		for(int i=0;i<caseLibrary.size();i++){
			Operatore op=(Operatore)caseLibrary.get(i);
			if(op.applicaOperatore(actualKnownState.cloneStato(),null,actualKnownState).equals(""))
				res.add(op);
		}
		if(res.size()==0)
			return null;
		return res;
	}

	/**
	 * The problem stays set, so it is solved again from the known state on every later call of
	 * solveTheProblem.
	 */
	public void setAstarProblemToSolve(Stato goal, Vector operatori){
		astarGoal=goal;
		astarOperators=operatori;
	}

	public boolean hasAstarProblemToSolve(){
		return astarGoal!=null;
	}

	/**
	 * Runs A* from a copy of actualKnownState (Astar drops negated predicates from its initial
	 * state) to the goal, and stores the result in lastSolutionFound.
	 */
	public void solveTheProblem(){
		Astar astar=new Astar(actualKnownState.cloneStato(), astarGoal, astarOperators);
		lastSolutionFound=astar.ricerca();
	}

	/**
	 * Adds the entity, if new, to the entities of the known state, the values that A* gives to
	 * the variables of the operators.
	 */
	public void learnEntityForThisState(String entity){
		actualKnownState.aggiungiEntita(entity);
	}

	/**
	 * The operator has been carried out: its post-conditions now hold in the known state.
	 */
	public void updateActualStateByOperator(Operatore op){
		for(int i=0;i<op.postCondizioni.size();i++)
			actualKnownState.aggiungiPredicato((String)op.postCondizioni.get(i));
	}

	/**
	 * Deep copy: state, cases, goal and operators are copied, so changing the clone leaves this
	 * agent unchanged. lastSolutionFound is not copied.
	 */
	public AIAgent cloneAIAgent(){
		AIAgent res=new AIAgent(null);
		res.name=name;
		res.actualKnownState=actualKnownState.cloneStato();
		for(int i=0;i<caseLibrary.size();i++)
			res.caseLibrary.add(new Operatore((Operatore)caseLibrary.get(i)));
		if(astarGoal!=null)
			res.astarGoal=astarGoal.cloneStato();
		if(astarOperators!=null){
			res.astarOperators=new Vector(astarOperators.size());
			for(int i=0;i<astarOperators.size();i++)
				res.astarOperators.add(new Operatore((Operatore)astarOperators.get(i)));
		}
		return res;
	}

	public String toString(){
		String res="AI AGENT "+name+"\nKNOWN STATE: "+actualKnownState.toString()+"\nENTITIES: "+actualKnownState.entitaEsistenti;
		for(int i=0;i<caseLibrary.size();i++)
			res+="\nCASE: "+((Operatore)caseLibrary.get(i)).toStandardString();
		if(astarGoal!=null)
			res+="\nGOAL: "+astarGoal.toString();
		if(lastSolutionFound!=null)
			res+="\nLAST SOLUTION:"+lastSolutionFound.operatori+(lastSolutionFound.parziale? " (partial)":"");
		return res;
	}
}
