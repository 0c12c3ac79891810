/*
 * Matches whole strings against a wildcard pattern where '*' stands for any run of characters, '?'
 * for one character, and a backslash before either makes it literal. Table turns the pattern into
 * a nondeterministic automaton with one state per literal or '?' plus a final state. filter runs a
 * fresh Automaton over the word one character at a time and accepts only when every character was
 * consumed and a final state is active.
 */
package ru.dorroria.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class SomeWildcard extends Filter
{
	private final Table table;
	
	public SomeWildcard(String filter) {
		super(filter);
		table = new Table(filter);
	}
	
	@Override
	public boolean filter(Object data) {
		if( data instanceof String ) {
			String word = data.toString();
			// A new automaton per call keeps state sets from carrying over between words.
			Automaton automaton = new Automaton(table);

			int pos = 0;

			while( pos < word.length() )
				if( automaton.makeStep( word.charAt(pos) ) )
					pos++;
				else
					break;

			return (pos >= word.length() && automaton.hasFinishStates());
		}
		else 
			throw new IllegalArgumentException("Input argument is not String");
	}
	
	static class Automaton
	{
		private final boolean[] states;
		private boolean[] newStates = null;
		private final boolean life = true;
		private final Table table;
		
		public Automaton(Automaton copied) {
			this.states = copied.states.clone();
			this.table = copied.table;
			this.newStates = new boolean[this.states.length];
		}
		
		public Automaton(Table table) {
			this.table = table;
			final int statesAmount = table.getStatesAmount();
			states = new boolean[statesAmount];

			for(int i=0; i<statesAmount; i++)
				states[i] = false;

			states[ table.getInitialState() ] = true;

			newStates = new boolean[statesAmount];
		}

		public boolean makeStep(char ch) {
			boolean result = false;
			
			// newStates is reused on every step, so it is cleared before the next state set is
			// collected.
			for(int i=0; i<newStates.length; i++)
				newStates[i] = false;

			// Each active state follows its any-character transitions and its transitions for ch;
			// a state with neither drops out.
			for(int i=0, len=states.length; i<len; i++) {
				if( states[i] ) {
					boolean step = false;
					StatesList statesList = table.getAnyStates(i);

					if( statesList != null ) {
						ListIterator<Integer> it = statesList.listIterator();

						if( it.hasNext() ) {
							step = true;
							while( it.hasNext() )
								newStates[it.next()] = true;
						}
					}

					statesList = table.getStates(ch, i);

					if( statesList != null ) {
						ListIterator<Integer> it = statesList.listIterator();

						if( it.hasNext() ) {
							step = true;
							while( it.hasNext() )
								newStates[it.next()] = true;
						}
					}
					
					result |= step;
				}
			}

			for(int i=0, len=states.length; i<len; i++) {
				states[i] = newStates[i];
			}

			return result;
		}

		public boolean hasFinishStates() {
			boolean result = false;
			
			for(int i=0, len=states.length; i<len && !result; i++)
				result |= states[i] && table.isFinishState(i);
			
			return result;
		}
	}

	/**
	 * A non-generic subtype, so arrays of it can be created, which Java forbids for
	 * LinkedList<Integer>.
	 */
	private static class StatesList extends LinkedList<Integer>{ }
	
	private static class Table
	{
		private StatesList table[][] = null;
		private StatesList anyChar[] = null;
		private HashMap<Character, Integer> chars = null;
		private boolean[] states = null;
		
		public Table(String filter) {
			// Arguments are evaluated left to right, so chars is filled by the state count before
			// its size is read.
			buildTable(filter, calcStatesAndBuildChars(filter), chars.keySet().size());
		}

		private int calcStatesAndBuildChars(final String filter) {
			int result = 0;
			final int len = filter.length();

			chars = new HashMap<Character, Integer>();

			for(int i=0; i<len; i++) {
				char ch = filter.charAt(i);

				// '*' adds no state because it loops on the current one; '?' and each literal add
				// one.
				if( ( ch == '*') || (ch == '?') ) {
					if( ch == '?' ) {
						result++;
					}
				}
				else {
					// A backslash not followed by '*' or '?' is an ordinary literal, as is a
					// trailing one.
					if( (ch == '\\') && ( i+1 < len ) ) {
						char next = filter.charAt(i+1);

						if( ( next == '*' ) || ( next == '?' ) ) {
							i++; // skip '\'
							ch = next;
						}
					}

					if( ! chars.containsKey(ch) )
						chars.put( ch, chars.keySet().size() );

					result++;
				}
			}
			// extra state for the final state
			return result + 1;
		}
		
		private void buildTable(String filter, final int stCount, final int litCount) {
			final int len = filter.length();
			int i;
			int state;
			
			table = new StatesList[stCount][litCount];
			states = new boolean[stCount];

			for(i=0; i<stCount-1; i++) {
				states[i] = false;
			}
			// The last state is the only final one.
			states[i] = true;
			
			anyChar = new StatesList[stCount];
			boolean asterix = false;

			for(state = i = 0; i<len; i++, state++) {
				
				// Undoing the increment after '*' keeps the next symbol on the '*' loop's state.
				// Example "a*b": 'a' goes 0->1, '*' loops on 1, 'b' goes 1->2; "axb" passes
				// {1},{1},{1,2} and ends in final state 2.
				if( asterix ) {
					state--;
					asterix = false;
				}
				
				char ch = filter.charAt(i);

				if( ch == '*' ) {
					addAny(state, state);
					asterix = true;
				}
				else if( ch == '?' )
					addAny(state, state+1);
				else  {
					if( (ch == '\\') && ( i+1 < len ) ) {
						char next = filter.charAt(i+1);

						if( ( next == '*' ) || ( next == '?' ) ) {
							i++; // skip '\'
							ch = next;
						}
					}
					addChar(state, state+1, ch);
				}
			}
		}

		private void addChar(int row, int state, char ch) {
			int column = chars.get(ch);

			if( table[row][column] == null )
				table[row][column] = new StatesList();

			table[row][column].add(state);
		}

		private void addAny(int row, int state) {
			if( anyChar[row] == null )
				anyChar[row] = new StatesList();

			anyChar[row].add(state);
		}
		
		public StatesList getAnyStates(int state) {
			return ( state < anyChar.length ) ? anyChar[state] : null;
		}
		
		public StatesList getStates(char ch, int state) {
			// A character absent from the pattern has no column, so only any-character transitions
			// apply to it.
			return ( ( state < table.length ) && ( chars.containsKey(ch) ) ) ? table[state][chars.get(ch)] : null;
		}

		public int getInitialState() {
			return 0; // first state is always initial
		}
		
		public boolean isFinishState(int state) {
			return ( state < states.length ) && ( states[state] );
		}
		
		public int getStatesAmount() {
			return anyChar.length;
		}
	}
}
