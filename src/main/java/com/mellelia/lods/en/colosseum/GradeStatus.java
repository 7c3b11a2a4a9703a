/*
 * Maps an integer grade code to a move: 1 is DOWN, 2 is UP, any other value is STAY.
 */
package com.mellelia.lods.en.colosseum;

public enum GradeStatus
{
	UP, DOWN, STAY;
	
	public static GradeStatus valueOfNode(int intVal)
	{
		switch (intVal)
		{
		case 1:
			return DOWN;
		case 2:
			return UP;
		default:
			return STAY;
		}
	}
}
