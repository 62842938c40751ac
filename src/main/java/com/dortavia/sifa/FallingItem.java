/*
 * Holds one falling object's position, fall speed and active flag for its game.
 */
package com.dortavia.sifa;

class FallingItem
{
	final MiniGameState owner;
	float positionX;
	float positionY;
	float speed;
	boolean active;
	FallingItem(MiniGameState v)
	{
		owner = v;
	}
}
