package com.dortavia.sifa;

/**
 * A fighter whose current behaviour is chosen by actionId and stage. tick() steps it one update
 * per call, and selectTransition() picks the follow-up from aiState.
 */
public class CombatUnit
{
	char inputKey;
	int counter;
	boolean active;
	int actionId;
	int attackType;
	int stage;
	int attackDelay = 10;
	int comboLimit = 9;
	boolean chargeActive = false;
	SpriteAnimation animator = new SpriteAnimation();
	String message = "";
	int aiState = 0;
	float posX=120;
	float posY=220;
	int actionState=0;

	// Advances the current action's animation and fires its hits at the matching frames.
	void tick() {
		// Nothing happens while the unit is inactive: no frame advance, movement or hit.
		if (!this.active)
			return;
		
		// Most branches follow the same order: step the animation, reset if advanceFrame reports
		// the end, then set up or check hits. Hit code therefore sees the frame index after this
		// tick's step. After a reset it still runs in the same tick, against whatever state
		// resetState left.
		switch (this.actionId) {
		case 0:
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			this.checkAttackHits();
			break;
		
		case 1:
			int ref = this.stage;
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			this.checkAttackHits();
			break;

		case 2:
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			// The unit moves 0.5 on every tick the action runs: +0.5 when direction is 1, -0.5
			// otherwise.
			if (getDirection() == 1)
				move(.5f);
			else
				move(-.5f);
			this.checkAttackHits();	
			break;
		
		case 3:
			if (this.animator.advanceFrame(this.actionState))
				resetState();
			this.checkAttackHits();	
			break;	
			
		case 6:
			switch (this.stage) {

			case 19:
				// advanceFrame's result is ignored here, so reaching the last frame does not call
				// resetState from this branch.
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 1.5f);
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				break;
			}
			this.checkAttackHits();
			break;
		
		case 7:
			switch (this.stage) {
			case 0:
			case 1:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 1.5f);
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
			    
				this.checkAttackHits();	
				break;
			}
			this.checkAttackHits();		
			break;  
                
		case 8:
		case 9:

			switch (this.stage) {
			case 0:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
		    
				// The hit is set up only while frame 4 is shown and frameTimer is 0. A frame held
				// over later ticks with a nonzero frameTimer does not set it up again. X mirrors
				// by facing: with posX 120 and direction 1 the hit sits at 190, otherwise at 50. Y
				// is 220 - 40 = 180 either way.
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+70,posY-40, 5f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-70,posY-40, 5f, 0, 230,getDirection(),0,0);	    	
				}
		    
				break;
	
			case 1:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
	
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+70,posY-35, 5f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-70,posY-35, 5f, 0, 230,getDirection(),0,0);	    	
				}
		    
				break;
	
			case 2:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{            
					if (getDirection() == 1)
						setupHit(0, posX+92,posY-38, 6.5f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-92,posY-38, 6.5f, 0, 230,getDirection(),0,0);
				}
		    
				break;   
		    
			case 3:
				// trySkill runs before the frame advances here, unlike the other stages. It sees
				// the frame index from before this tick's step.
				trySkill(0, 0);
				this.animator.advanceFrame(this.actionState);
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0){
					if (getDirection() == 1)
						setupHit(0, posX+15,posY-50, 5.5f, 4, 230,getDirection(),0,0);
					else
						setupHit(0, posX-15,posY-50, 5.5f, 4, 230,getDirection(),0,0);
				}
				break;

			case 5:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 3 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+62,posY-49, 5.2f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-62,posY-49, 5.2f, 0, 230,getDirection(),0,0);
				}
			    
				break;
			case 6:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+65,posY-40, 4.7f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-65,posY-40, 4.7f, 0, 230,getDirection(),0,0);
				}
				break;

			case 7:
				if (this.animator.advanceFrame(this.actionState))
					resetState();

				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+80,posY-37, 4.7f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-80,posY-37, 4.7f, 0, 230,getDirection(),0,0);			    
				}
				break;
			case 9:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 5 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+56,posY-28, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-56,posY-28, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 10:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+97,posY-45, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-97,posY-45, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 12:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
				}
				// This is a second hit of the same action at frame 6. It passes 1 instead of 0 as
				// the first argument.
				if (this.animator.getFrameIndex() == 6 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(1, posX+60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(1, posX-60,posY-34, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 13:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+81,posY-55, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-81,posY-55, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 14:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+96,posY-55, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-96,posY-55, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 15:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+76,posY-33, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-76,posY-33, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 16:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+57,posY-27, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-57,posY-27, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 17:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 1 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+49,posY-56, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-49,posY-56, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 18:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 7 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+120,posY-50, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-120,posY-50, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 19:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+95,posY-25, 4.9f, -2.1f, 230,getDirection(),0,0);
					else
						setupHit(0, posX-95,posY-25, 4.9f, -2.1f, 230,getDirection(),0,0);
				}
				break;
			case 20:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+86,posY-18, 4.9f, -2.1f, 230,getDirection(),0,0);
					else
						setupHit(0, posX-86,posY-18, 4.9f, -2.1f, 230,getDirection(),0,0);
				}
				break;
			case 21:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 1 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+64,posY-34, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-64,posY-34, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 22:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+52,posY, 4.9f, 0, 230,getDirection(),0,0);
					else
						setupHit(0, posX-52,posY, 4.9f, 0, 230,getDirection(),0,0);
				}
				break;
			case 24:
				if (this.animator.advanceFrame(this.actionState)) {
					resetState();
				}
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					// Each time the hit fires, a 50% roll picks 0 or 1 for the eighth argument.
					int hitId = 0;
					if (RandomSource.getInstance().chance(0.5))
						hitId = 1;
					
					if (getDirection() == 1)
						setupHit(0, posX+83,posY-38, 4.9f, 0, 230,getDirection(),hitId,0);
					else
						setupHit(0, posX-83,posY-38, 4.9f, 0, 230,getDirection(),hitId,0);			    
				}
				break;
			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();
				break;
			}		
			break;	
            
		case 10:
		case 11:
			switch (this.stage) {
			case 0:
				// The same holds for every trySkill stage below: the end of the animation does not
				// call resetState from this switch.
				this.animator.advanceFrame(this.actionState);
				trySkill(3, 2.5f);
				checkAttackHits();    
				break;

			case 1:
			case 2:   
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 3.5f);        
				checkAttackHits();
				break;

			case 3:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 1.5f);
				checkAttackHits();    
				break;
		    
			case 4:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 3.5f);        
				checkAttackHits();
				break;
			case 5:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 3.5f);
				checkAttackHits();    
				break;
												
			case 6:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 3.5f);
				checkAttackHits();    
				break;
		    
			case 7:
				this.animator.advanceFrame(this.actionState);
				trySpecial(4,0, 3.5f);
				checkAttackHits();    
				break;
		    
			case 8:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 0);
				checkAttackHits();    
				break;
		    
			case 9:
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 4);
				checkAttackHits();    
				break;
		    
			case 10:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 11:
				this.animator.advanceFrame(this.actionState);
				trySkill(3, 4);
				checkAttackHits();    
				break;
		    
			case 12:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 13:
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 4);
				checkAttackHits();    
				break;
				
			case 14:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 15:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 16:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		 
			case 17:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 4);
				checkAttackHits();    
				break;
		    
			case 19:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 4);
				checkAttackHits();    
				break;
  
			case 20:
				this.animator.advanceFrame(this.actionState);
				trySkill(1, 4);
				checkAttackHits();    
				break;
		    
			case 21:
				// This hit differs from the usual pattern: first argument 1, fifth argument -5.1f,
				// 80 in place of 230, and 1 as the eighth argument.
				if (this.animator.advanceFrame(this.actionState))
					resetState();
		    
				if (this.animator.getFrameIndex() == 1 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(1, posX+40,posY-85, 2.9f, -5.1f, 80,getDirection(),1,0);
					else
						setupHit(1, posX-40,posY-85, 2.9f, -5.1f, 80,getDirection(),1,0);	    	
				}		    
				break;

			case 22:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 4);
				checkAttackHits();    
				break;

			case 24:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 3);
				checkAttackHits();    
				break;
		    
			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}
			break;            
            
		case 12:
		case 13:
			switch (this.stage) {
			case 5:
				this.animator.advanceFrame(this.actionState);
				trySkill(2, 0);
				checkAttackHits();    
				break;

			case 10:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 0);
				checkAttackHits();    
				break;

			case 15:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 7 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+73,posY-31, 4.9f, 0, 230,getDirection(),1,0);
					else
						setupHit(0, posX-73,posY-31, 4.9f, 0, 230,getDirection(),1,0);
				}
				break;

			case 16:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 7 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+52,posY-34, 4.9f, -0.8f, 230,getDirection(),1,0);
					else
						setupHit(0, posX-52,posY-34, 4.9f, -0.8f, 230,getDirection(),1,0);
				}
				break;

			case 22:
				this.animator.advanceFrame(this.actionState);
				trySkill(4, 3);
				checkAttackHits();    
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}			 
			break;

		case 14:
		case 15:
			switch (this.stage) {
			case 2:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 0);
				// Stage 2 combines trySkill(0, 0) with its own hit at frame 2. It never resets
				// from advanceFrame's result.
				if (this.animator.getFrameIndex() == 2 && this.animator.frameTimer == 0)
				{
					if (getDirection() == 1)
						setupHit(0, posX+77,posY-18, 4.5f, 3.5f, 230,getDirection(),1,0);
					else
						setupHit(0, posX-77,posY-18, 4.5f, 3.5f, 230,getDirection(),1,0);
				}
				break;

			case 3:
			case 4:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, 4.5f);
				checkAttackHits();    
				break;

			case 15:
				this.animator.advanceFrame(this.actionState);
				trySkill(3, 4.5f);
				checkAttackHits();    
				break;

			case 16:
				this.animator.advanceFrame(this.actionState);
				trySkill(0, -2.5f);
				checkAttackHits();    
				break;

			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}
			break;

		case 16:
		case 17:
			switch (this.stage) {
			case 14:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				if (this.animator.getFrameIndex() == 4 && this.animator.frameTimer == 0)
				{
					// In this stage 30 replaces 230 in the sixth argument.
					if (getDirection() == 1)
						setupHit(0, posX+70,posY, 4.9f, 0, 30,getDirection(),1,0);
					else
						setupHit(0, posX-70,posY, 4.9f, 0, 30,getDirection(),1,0);
				}
				break;

			case 18:
				this.animator.advanceFrame(this.actionState);
				// applyBonus is called on every tick of this stage, not once per action. The
				// animation end does not reset here either.
				applyBonus(0, 5);
				applyBonus(12, 2);
				checkAttackHits();    
				break;

			case 19:
				this.animator.advanceFrame(this.actionState);
				applyBonus(0, 5);
				applyBonus(1, 5);
				applyBonus(2, 5);
				applyBonus(3, 5);
				applyBonus(10, 3);
				applyBonus(11, 2);
				checkAttackHits();    
				break;

			case 20:
				this.animator.advanceFrame(this.actionState);
				trySkill(11, 0);
				// advance(10) is called on every tick while the frame index is 5 to 8 inclusive.
				// The total depends on how many ticks those four frames last.
				if (this.animator.getFrameIndex() >= 5 && this.animator.getFrameIndex() <= 8)
					advance(10);
				checkAttackHits();    
				break;
				        
			case 23:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.tryDefend(0, 0);
				// advance(4) likewise repeats on every tick across frames 0 to 2.
				if (this.animator.getFrameIndex() >= 0 && this.animator.getFrameIndex() <= 2)
					advance(4);
				this.checkAttackHits();
				break;
		    
			default:
				if (this.animator.advanceFrame(this.actionState))
					resetState();
				this.checkAttackHits();		
				break;
			}
			break;
                    
		case 18:
			// This case acts only on the tick the animation ends. stage is read after
			// resetState(), so the stage the reset leaves behind decides aiState. Stages 13 to 23
			// give aiState 1, and stage 0 and every other stage give 2.
			if (this.animator.advanceFrame(this.actionState)) {
				// vibrate(1000L) runs before resetState, once per finished animation of this
				// action.
				SifaActivity.vibrate(1000L);
				resetState();
			    
				switch (this.stage) {
				case 0:
					this.aiState = 2;
					break;

				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					this.aiState = 1;
					break;
					
				default:
					this.aiState = 2;
					break;
				}				
			}
			break;
    
		default:
			break;
		}		
	}
	
	// Starts the follow-up action chosen by aiState for the current stage.
	boolean selectTransition() {
		// Any stage from 0 to 24 returns true once aiState is above 0, even when aiState is
		// neither 1 nor 2 and nothing is started. Only an aiState of 0 or below, or a stage
		// outside these lists, returns false.
		if (aiState > 0) {
			if (this.stage == 0 
				|| this.stage == 8 
				|| this.stage == 9
				|| this.stage == 10
				|| this.stage == 11) {

				// actionState is always set before startAction, and the pairs stay fixed
				// throughout: 20 with 11, 21 with 13, 22 with 15, 24 with 17. Keep each pair
				// together when editing a branch.
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;
			}

			if (this.stage == 1 || this.stage == 24) {
				if (aiState == 2) {
					this.actionState = 20;
					startAction(11, true);					
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;
			}

			if (this.stage == 2) {
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;

			}
		
			if (this.stage == 3) {
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);				
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;
			}
		
			if (this.stage == 4) {
				if (aiState == 2) {
					this.actionState = 22;
					startAction(15, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;									

			}
		
			if (this.stage == 5 || this.stage == 7) {
				if (aiState == 2) {
					this.actionState = 21;
					startAction(13, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;			
			}
		
			// Stage 6 reverses the usual mapping: aiState 2 leads to 20/11 and aiState 1 to 21/13.
			if (this.stage == 6) {
				if (aiState == 2) {
					this.actionState = 20;
					startAction(11, true);
				} else if (aiState == 1) {
					this.actionState = 21;
					startAction(13, true);
				}				
				return true;			
			}
		
			if (this.stage == 12) {
				if (aiState == 2) {
					this.actionState = 24;
					startAction(17, true);
				} else if (aiState == 1) {
					this.actionState = 20;
					startAction(11, true);					
				}
				return true;							
			}
		
			if (this.stage == 13
				|| this.stage == 14
				|| this.stage == 15
				|| this.stage == 16
				|| this.stage == 17
				|| this.stage == 18
				|| this.stage == 19
				|| this.stage == 20
				|| this.stage == 21
				|| this.stage == 22
				|| this.stage == 23) {
				// For stages 13 to 23 only aiState 1 starts an action. aiState 2 still returns
				// true without starting one.
				if (aiState == 1) {
					this.actionState = 24;
					startAction(17, true);				
				}
				return true;							
			}
		}
		
		return false;
	}
}
