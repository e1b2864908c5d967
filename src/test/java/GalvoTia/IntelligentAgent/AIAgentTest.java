/*
 * Checks Operatore, which parses standard strings of the form
 * label|preconditions|postconditions|cost, rebuilds them, copies and renames variables, and
 * applies an operator to a Stato. It also checks AIAgent's case-library retrieval, its A* plan
 * over the path A-B-C, and that cloneAIAgent shares no state or cases with its model. pathAgent
 * sets a JVM-wide static flag on Stato, and resetStaticFlag clears it after each test so test
 * order does not matter.
 */
package GalvoTia.IntelligentAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import GalvoTia.Operatore;
import GalvoTia.Stato;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Operatore's standard string and application, and AIAgent's case library, A* problem and clone.
 */
public class AIAgentTest {

	/**
	 * These are case-library entries in the standard string form; the second is padded with spaces
	 * and has two comma-separated preconditions, and the third is empty.
	 */
	private static final String[] CASES = {
		"ATTACK(E1)|IS_NEAR_ENEMY(E1)|NOT IS_NEAR_ENEMY(E1)|1",
		"  GO_TO_HOME | IS_ALONE, NOT IS_NEAR_ENEMY(E1) | IS_AT(HOME) | 2.5  ",
		""
	};

	@After
	public void resetStaticFlag() {
		// Stato's flag is static, so without this reset a value set by pathAgent would carry into
		// the next test run in the same JVM.
		Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = false;
	}

	/** An agent on a path A-B-C that must reach C, the way SimpleUnit.setAI_ASTAR builds it. */
	private static AIAgent pathAgent() {
		// The flag is set before the agent is built, so the state checks made during the search
		// see it; resetStaticFlag undoes it.
		Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = true;
		AIAgent agent = new AIAgent(null);
		for (String e : new String[] {"A", "B", "C"}) {
			// Each name goes into actualKnownState.entitaEsistenti (three here, as the clone test
			// counts). The plan labels GO_TO(A;B) and GO_TO(B;C) show that the schema's X1 and X2
			// end up bound to these names.
			agent.learnEntityForThisState(e);
		}
		agent.actualKnownState.aggiungiPredicato("IS_AT(A)");
		agent.actualKnownState.aggiungiPredicato("LINK(A;B)");
		agent.actualKnownState.aggiungiPredicato("LINK(B;C)");
		Stato goal = new Stato();
		goal.aggiungiPredicato("IS_AT(C)");
		Vector ops = new Vector();
		Operatore op = new Operatore();
		// This is one operator schema with variables X1 and X2; replaceVars, as tested below, is
		// how such variables take concrete names.
		op.setStandardString("GO_TO(X1;X2)|IS_AT(X1),LINK(X1;X2)|IS_AT(X2),NOT IS_AT(X1)|1");
		ops.add(op);
		agent.setAstarProblemToSolve(goal, ops);
		return agent;
	}

	private static String labels(Vector ops) {
		String res = "";
		for (int i = 0; i < ops.size(); i++) {
			// The labels are joined with single spaces and trimmed, giving for example "GO_TO(A;B)
			// GO_TO(B;C)".
			res += ((Operatore) ops.get(i)).etichetta + " ";
		}
		return res.trim();
	}

	// ---- Operatore ----

	@Test
	public void standardStringRoundTripsAndTrims() {
		Operatore op = new Operatore();
		// The padding around the label, the conditions and the cost is trimmed away, and the cost
		// " 2.5  " parses to 2.5.
		op.setStandardString(CASES[1]);
		assertEquals("GO_TO_HOME", op.etichetta);
		assertEquals("[IS_ALONE, NOT IS_NEAR_ENEMY(E1)]", op.preCondizioni.toString());
		assertEquals("[IS_AT(HOME)]", op.postCondizioni.toString());
		assertEquals(2.5, op.costooperatore, 0);

		Operatore back = new Operatore();
		back.setStandardString(op.toStandardString());
		// Parsing the rebuilt string and rebuilding it again gives the same text, so
		// toStandardString and setStandardString are inverses.
		assertEquals(op.toStandardString(), back.toStandardString());
		assertEquals(op.preCondizioni, back.preCondizioni);
		assertEquals(op.postCondizioni, back.postCondizioni);

		// An operator built from a label alone rebuilds into a string that parses back with empty
		// precondition and postcondition lists.
		Operatore labelOnly = new Operatore("DROP_ALL");
		back.setStandardString(labelOnly.toStandardString());
		assertEquals("DROP_ALL", back.etichetta);
		assertTrue(back.preCondizioni.isEmpty() && back.postCondizioni.isEmpty());
	}

	@Test
	public void applyReturnsFailingPreConditionOrAddsPostConditions() {
		Operatore op = new Operatore();
		op.setStandardString(CASES[0]);
		Stato s = new Stato();
		// A precondition that does not hold is returned as text, and the state is left untouched.
		assertEquals("IS_NEAR_ENEMY(E1)", op.applicaOperatore(s, null, null));
		assertTrue(s.predicatiSoddisfatti.isEmpty());
		s.aggiungiPredicato("IS_NEAR_ENEMY(E1)");
		// On success the result is "", and the postcondition NOT IS_NEAR_ENEMY(E1) replaces the
		// positive fact instead of sitting beside it.
		assertEquals("", op.applicaOperatore(s, null, null));
		assertEquals("NOT IS_NEAR_ENEMY(E1)", s.toString());
	}

	@Test
	public void copyAndReplaceVarsLeaveTheModelUnchanged() {
		Operatore model = new Operatore();
		model.setStandardString("GIVE(X1;X2)|HAS_A(X1)|NOT HAS_A(X1)|1");
		// The copy constructor gives replaceVars its own lists, so renaming X1 and X2 in the copy
		// leaves the model's strings as they were.
		Operatore copy = new Operatore(model);
		copy.replaceVars(new String[] {"X1", "X2"}, new String[] {"SWORD", "BOB"});
		// The cost is printed as a double, so the "1" that was parsed comes back as "1.0".
		assertEquals("GIVE(SWORD;BOB)|HAS_A(SWORD)|NOT HAS_A(SWORD)|1.0", copy.toStandardString());
		assertEquals("GIVE(X1;X2)|HAS_A(X1)|NOT HAS_A(X1)|1.0", model.toStandardString());
	}

	// ---- case library ----

	@Test
	public void caseLibraryPicksTheApplicableCases() {
		AIAgent agent = new AIAgent(CASES);
		assertTrue(agent.hasCaseLibrary());
		assertFalse(new AIAgent(null).hasCaseLibrary());
		// With an empty known state no case's preconditions hold, so retrieval gives null rather
		// than an empty list.
		assertNull(agent.retrieveSolutionFromCaseLibrary());

		agent.actualKnownState.aggiungiPredicato("IS_NEAR_ENEMY(E1)");
		// Only ATTACK(E1) applies: GO_TO_HOME also needs IS_ALONE.
		assertEquals("ATTACK(E1)", labels(agent.retrieveSolutionFromCaseLibrary()));
		assertEquals("retrieval leaves the known state alone", "IS_NEAR_ENEMY(E1)", agent.actualKnownState.toString());

		// the attack done: its effect now holds, and alone the unit goes home
		agent.updateActualStateByOperator((Operatore) agent.retrieveSolutionFromCaseLibrary().get(0));
		// After ATTACK's effect the state holds NOT IS_NEAR_ENEMY(E1), so ATTACK no longer
		// applies, and IS_ALONE completes GO_TO_HOME's two preconditions.
		agent.actualKnownState.aggiungiPredicato("IS_ALONE");
		assertEquals("GO_TO_HOME", labels(agent.retrieveSolutionFromCaseLibrary()));
	}

	// ---- A* problem ----

	@Test
	public void solveTheProblemReturnsThePathToTheGoal() {
		AIAgent agent = pathAgent();
		assertFalse(new AIAgent(null).hasAstarProblemToSolve());
		assertTrue(agent.hasAstarProblemToSolve());
		agent.solveTheProblem();
		assertFalse(agent.lastSolutionFound.parziale);
		// The plan has two steps: X1 and X2 are bound to A;B and then to B;C along the links.
		assertEquals("GO_TO(A;B) GO_TO(B;C)", labels(agent.lastSolutionFound.operatori));
		assertTrue(agent.lastSolutionFound.statofinale.checkConditionOnState("IS_AT(C)"));
		assertEquals("the search works on a copy of the known state",
				"IS_AT(A),LINK(A;B),LINK(B;C)", agent.actualKnownState.toString());

		// carrying the plan out reaches the goal: nothing is left to do
		for (Object op : agent.lastSolutionFound.operatori) {
			// Applying each operator of the plan moves the known state on to the goal, so the next
			// solve finds an empty, non-partial plan.
			agent.updateActualStateByOperator((Operatore) op);
		}
		agent.solveTheProblem();
		assertFalse(agent.lastSolutionFound.parziale);
		assertTrue(agent.lastSolutionFound.operatori.isEmpty());
	}

	// ---- clone ----

	@Test
	public void cloneDoesNotShareStateWithItsModel() {
		AIAgent model = pathAgent();
		model.name = "unit1";
		AIAgent clone = model.cloneAIAgent();
		assertEquals("unit1", clone.name);
		assertEquals(model.actualKnownState.toString(), clone.actualKnownState.toString());

		// Changes made to the clone's state and entities must not reach the model; the model keeps
		// its three entities.
		clone.actualKnownState.aggiungiPredicato("NOT IS_AT(A)");
		clone.learnEntityForThisState("D");
		assertEquals("IS_AT(A),LINK(A;B),LINK(B;C)", model.actualKnownState.toString());
		assertEquals(3, model.actualKnownState.entitaEsistenti.size());

		// the A* problem is copied too: the model still solves its own
		model.solveTheProblem();
		assertEquals("GO_TO(A;B) GO_TO(B;C)", labels(model.lastSolutionFound.operatori));
		// Neither agent had solved anything before the clone was made, and solving on the model
		// leaves the clone's result null.
		assertNull(clone.lastSolutionFound);

		AIAgent cbr = new AIAgent(CASES);
		cbr.actualKnownState.aggiungiPredicato("IS_NEAR_ENEMY(E1)");
		AIAgent cbrClone = cbr.cloneAIAgent();
		((Operatore) cbrClone.retrieveSolutionFromCaseLibrary().get(0)).preCondizioni.add("NEVER");
		// The NEVER precondition added to the clone's retrieved case stops only the clone from
		// matching, so each agent holds its own copy of the cases.
		assertEquals("ATTACK(E1)", labels(cbr.retrieveSolutionFromCaseLibrary()));
		assertNull(cbrClone.retrieveSolutionFromCaseLibrary());
	}
}
