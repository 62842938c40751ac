/*
 * Plain record of an index, a rectangle and an origin point.
 */
package com.dortavia.sifa;

class SpriteData
{
	int index;
	int left;
	int top;
	int right;
	int bottom;
	int originX;
	int originY;
	SpriteData()
	{
	}

}
