/*
 * Turns a unit's current situation into planner predicates and picks its next action. The know
 * methods each add facts about the unit itself, a nearby cell, a nearby unit or an enemy to the
 * agent's known state, and register the named entities with the agent. Every predicate they add
 * starts with IS_ or HAS_, so cleanKnowledge clears all of them and keeps only the other facts,
 * which lets a caller refresh the picture each cycle. actionThinkUsingAI then reads that state:
 * with an empty to-do list it plans, first from the case library and otherwise with A*, and with
 * queued operators it runs the first one.
 */
package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;
import GalvoTia.Stato;

import java.util.Vector;

public class SimpleUnitAILogic {

    public static boolean DEBUG = false;

    public static void cleanKnowledge(SimpleUnit unit, AIAgent brainAI){

        //Remove non STATIC predicates from AI knowledge
        //e.g. remove IS_TIME, IS_AT, IS_NEAR, HAS_A...

        for(int i=0; i<brainAI.actualKnownState.predicatiSoddisfatti.size(); i++){
            String p = (String)brainAI.actualKnownState.predicatiSoddisfatti.get(i);
            String pn = Stato.negaPredicato(p);
            // A predicate is dropped if it or the form returned by Stato.negaPredicato starts with
            // IS_ or HAS_, so negated facts of those kinds are also removed.
            if(p.startsWith("IS_") || pn.startsWith("IS_") ||
               p.startsWith("HAS_") || pn.startsWith("HAS_") ){
                brainAI.actualKnownState.predicatiSoddisfatti.remove(i);
                // The removal shifts the later entries down one place, so the index steps back to
                // examine the entry that now sits at i.
                i--;
            }
        }
    }

    public static void knowUnitInfo(SimpleUnit unit, AIAgent brainAI){

        brainAI.actualKnownState.aggiungiPredicato("IS_TIME("+unit.lifeDays +")");
        // Category predicates are added only for a non-default category; the same check guards
        // every category predicate in this class.
        if(!unit.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT))brainAI.actualKnownState.aggiungiPredicato("IS_A("+unit.getCategoryDesc() +")");
        for(int k=0; k<unit.objectBag.size(); k++){
            SimpleUnitObject objBag = (SimpleUnitObject)unit.objectBag.get(k);
            brainAI.actualKnownState.aggiungiPredicato("HAS_A("+objBag.getName() +")");
            if(!objBag.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("HAS_A("+objBag.getCategoryDesc() +")");
                // For an object named sword in category weapon, this adds HAS_A(sword),
                // HAS_A(weapon) and IS_A(sword;weapon), so a plan can ask for the category as well
                // as the specific object.
                brainAI.actualKnownState.aggiungiPredicato("IS_A("+objBag.getName() +";"+objBag.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(objBag.getName());
        }
        // A null or UNKNOWN location name adds no IS_AT facts and registers no entity.
        if(unit.loc.getName()!=null && !unit.loc.getName().equals(SimpleMapCell.UNKNOWN)){
            brainAI.actualKnownState.aggiungiPredicato("IS_AT(" + unit.loc.getName() + ")");
            if(!unit.loc.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("IS_AT(" + unit.loc.getCategoryDesc() + ")");
                brainAI.actualKnownState.aggiungiPredicato("IS_A(" + unit.loc.getName() + ";"+unit.loc.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(unit.loc.getName());
        }
    }

    public static void knowCellInfo(SimpleUnit unit, AIAgent brainAI, SimpleMapCell cell){

        if(cell.getName()!=null && !cell.getName().equals(SimpleMapCell.UNKNOWN)){
            brainAI.actualKnownState.aggiungiPredicato("IS_NEAR(" + cell.getName() + ")");
            if(!cell.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("IS_NEAR(" + cell.getCategoryDesc() + ")");
                brainAI.actualKnownState.aggiungiPredicato("IS_A(" + cell.getName() + ";"+cell.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(cell.getName());
        }
        // The object on the cell is described even when the cell's own name was skipped above.
        if(cell.getObj()!=null) {
            SimpleUnitObject objBag = cell.getObj();
            brainAI.actualKnownState.aggiungiPredicato("IS_NEAR(" + objBag.getName() + ")");
            if(!objBag.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
                brainAI.actualKnownState.aggiungiPredicato("IS_NEAR(" + objBag.getCategoryDesc() + ")");
                brainAI.actualKnownState.aggiungiPredicato("IS_A(" + objBag.getName() + ";"+objBag.getCategoryDesc()+")");
            }
            brainAI.learnEntityForThisState(objBag.getName());
        }
    }

    public static void knowCellOwnerInfo(SimpleUnit unit, AIAgent brainAI, SimpleUnit owner){

        //SAME AS CELL
        brainAI.actualKnownState.aggiungiPredicato("IS_NEAR(" + owner.getName() + ")");
        if(!owner.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT)){
            brainAI.actualKnownState.aggiungiPredicato("IS_NEAR(" + owner.getCategoryDesc() + ")");
            brainAI.actualKnownState.aggiungiPredicato("IS_A(" + owner.getName() + ";"+owner.getCategoryDesc()+")");
        }
        brainAI.learnEntityForThisState(owner.getName());
        for(int k=0; k<owner.objectBag.size(); k++){
            SimpleUnitObject objBag = (SimpleUnitObject)owner.objectBag.get(k);
            // Ownership is recorded with two arguments, HAS_A(owner;object), unlike the
            // one-argument HAS_A that knowUnitInfo uses for the unit's own bag.
            brainAI.actualKnownState.aggiungiPredicato("HAS_A("+owner.getName()+";" +objBag.getName() +")");
            if(!objBag.getCategoryDesc().equals(SimpleSprite.STR_CATEGORY_DEFAULT))brainAI.actualKnownState.aggiungiPredicato("IS_A("+objBag.getName() +";"+objBag.getCategoryDesc()+")");
            brainAI.learnEntityForThisState(objBag.getName());
        }
    }

    public static void knowEnemyInfo(SimpleUnit unit, AIAgent brainAI, SimpleUnit owner){

        // Only this single predicate is added, with no category facts and no
        // learnEntityForThisState call.
        brainAI.actualKnownState.aggiungiPredicato("IS_NEAR_ENEMY(" + owner.getName() + ")");
    }

    public static void actionThinkUsingAI(SimpleUnit unit, AIAgent brainAI, SimpleMap map){

        //If Unit is performing no action then it must think about next action using AI Agent
        int i;
        if(unit.operatorsToDoList.size()==0){

            //--------------------------------------------------
            //1) APPLY CASE-BASED REASONING SKILL !
            //--------------------------------------------------
            if(brainAI.hasCaseLibrary() ){
                if(SimpleUnitAILogic.DEBUG)unit.printDebug("actionThinkUsingAI:brainAI.hasCaseLibrary()");
                // A null or empty result falls through to the A* step below.
                Vector ops = brainAI.retrieveSolutionFromCaseLibrary();
                if(ops!=null){
                    // Case-library operators are queued first. When any are queued, the A* step
                    // below is skipped in this call.
                    for(i=0; i<ops.size(); i++) {
                       if(SimpleUnitAILogic.DEBUG)unit.printDebug("->IS APPLICABLE:"+ ((Operatore)ops.get(i)).toStandardString());
                        unit.operatorsToDoList.add(ops.get(i));
                    }
                    if(ops.size()>0) return;
                }
            }

            //--------------------------------------------------
            //2) APPLY PROBLEM-SOLVING SKILL !
            //--------------------------------------------------
            if(brainAI.hasAstarProblemToSolve()) {
                if(SimpleUnitAILogic.DEBUG)unit.printDebug("actionThinkUsingAI:brainAI.hasAstarProblemToSolve()");
                brainAI.solveTheProblem();
                // A partial solution queues nothing, so the list stays empty and planning runs
                // again on the next call.
                if(!brainAI.lastSolutionFound.parziale){
                    //Append new planned operators to the unit ToDo List
                    for(i=0; i< brainAI.lastSolutionFound.operatori.size(); i++){
                        unit.operatorsToDoList.add(brainAI.lastSolutionFound.operatori.get(i));
                    }
                    return;
                }
            }
        }
        else{
            //If the Unit is doing something then CONTINUE!
            Operatore op = (Operatore)unit.operatorsToDoList.get(0);
            // Only the label of the head operator is passed on, and the head is not removed from
            // the list in this method.
            unit.execActionCmd(op.etichetta);
        }
    }

}
