/*
 * Singleton shop screen with two modes driven by update and draw. Mode 0 browses items 12 to 24
 * with an animated CombatUnit preview and posts message 30 to buy an unowned item. Mode 1 shows
 * five spinning coin packs, and a tap on one records its SKU in selectedProduct and posts message
 * 25 with a prompt. reset restores mode 0 and enters game state 13. The shown coin count subtracts
 * SifaActivity.COIN_BASE.
 */
package com.dortavia.sifa;

public class ShopScreen {
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ShopScreen instance = new ShopScreen();
	
	public static ShopScreen getInstance()
    {
        return instance;
    }

	/**
	 * The browsable range is 12 to 24; stageOrder is indexed by selectedItem minus 12.
	 */
	int selectedItem = 12;
    CombatUnit preview = null;
	/**
	 * Indexed by selectedItem; entries 0 to 11 are never reached, because browsing wraps within 12
	 * to 24, e.g. prices[24] is 2000.
	 */
	int[] prices = {0,0,0,0,0,0,0,0,0,0,0,0,1000, 1000, 10000, 3000, 3000, 7000,
			5000, 5000, 5000, 5000, 10000, 25000, 2000};
	/**
	 * 0 shows the item browser and 1 the coin packs; update and draw both branch on it.
	 */
	int mode = 0;
	/**
	 * Current coin animation frame in mode 1, stepped by frameTick.
	 */
	int frameIndex;
	int frameTick;
	int[] coinFrames1 = {R.drawable.coin1_0, R.drawable.coin1_1, R.drawable.coin1_2, R.drawable.coin1_3};
	int[] coinFrames2 = {R.drawable.coin2_0, R.drawable.coin2_1, R.drawable.coin2_2, R.drawable.coin2_3};
	/**
	 * SKU of the last tapped coin pack, set before message 25 is posted.
	 */
	String selectedProduct = "";
	
	ShopScreen()
	{
		preview = new CombatUnit();
	}
    
	void reset() {
		frameIndex = 0;
		frameTick = 0;
		mode = 0;
		
		// The preview is loaded with the current selection and its state restarted each time the
		// screen is reset.
		preview.setup(0, selectedItem, 0);
		preview.resetState();
		
		GameState.getInstance().setState(13);
    }
	
	void update() {
        // Checked on every update; a hit starts a new match, and the rest of this update still
        // runs.
        if (GameState.getInstance().backButton.hitTest(-1, -1)) 
        {
			GameState.getInstance().startNewMatch();
		}
        
        if(mode == 0) {
        	preview.update();
        	
        	if(CommandInput.getInstance().isTouchPressed(12,112, 65, 189)) {
        		// The left arrow wraps: from 12, the decrement gives 11, which becomes 24.
        		selectedItem--;
        		if(selectedItem < 12) selectedItem = 24;        		
        		preview.setup(0, selectedItem, 0);
        	}
        	
        	if(CommandInput.getInstance().isTouchPressed(335,112, 388, 189)) {
        		selectedItem++;
        		// The right arrow wraps: from 24, the increment gives 25, which becomes 12.
        		if(selectedItem > 24) selectedItem = 12;        		
        		preview.setup(0, selectedItem, 0);
        	}
        	
        	// The buy button responds only to an unowned item, whose stageOrder entry is 0.
        	if(GameState.getInstance().stageOrder[selectedItem-12]==0 && CommandInput.getInstance().isTouchPressed(0,269,70,299)) {
        		SifaActivity.sendHandlerMessage(30, "");
    		}
        	
    		if(CommandInput.getInstance().isTouchPressed(150,275,250,305)) {
    			mode = 1;
    		}
        } else {
        	// The coin frame advances every fifth update (ticks 0 to 3 fail and 4 passes) and
        	// wraps to 0 after the fourth frame.
        	if(frameTick++ > 3) {
        		frameTick = 0;
        		frameIndex++;
        		if(frameIndex >= coinFrames1.length) frameIndex = 0;
        	}
        	
    		// Switching back happens before the pack checks below, which still run in this same
    		// update.
    		if(CommandInput.getInstance().isTouchPressed(150,272,250,302)) {
    			mode = 0;
    		}
    		
    		// Each pack has its own touch rectangle; language 0 selects the Korean prompt and any
    		// other value selects the English one.
    		if(CommandInput.getInstance().isTouchPressed(126,76,172,119)) {
    			selectedProduct = "item_2000";
    			if(GameState.language == 0) {
    				SifaActivity.sendHandlerMessage(25,  "2000 코인 구매하시겠습니까?");
    			} else {
    				SifaActivity.sendHandlerMessage(25,  "Do you want to 2000 coin purchase?");
    			}    			
    		}
    		
    		if(CommandInput.getInstance().isTouchPressed(225,76,272,119)) {
    			selectedProduct = "item_5000";
    			if(GameState.language == 0) {
    				SifaActivity.sendHandlerMessage(25,  "5000 코인 구매하시겠습니까?");
    			} else {
    				SifaActivity.sendHandlerMessage(25,  "Do you want to 5000 coin purchase?");
    			}
    		}
    		
    		if(CommandInput.getInstance().isTouchPressed(40,144,105,211)) {
    			selectedProduct = "item_10000";
    			if(GameState.language == 0) {
    				SifaActivity.sendHandlerMessage(25,  "10000 코인 구매하시겠습니까?");
    			} else {
    				SifaActivity.sendHandlerMessage(25,  "Do you want to 10000 coin purchase?");
    			}
    		}
    		
    		if(CommandInput.getInstance().isTouchPressed(176,144,237,211)) {
    			selectedProduct = "item_20000";
    			if(GameState.language == 0) {
    				SifaActivity.sendHandlerMessage(25,  "20000 코인 구매하시겠습니까?");
    			} else {
    				SifaActivity.sendHandlerMessage(25,  "Do you want to 20000 coin purchase?");
    			}
    		}
    		
    		if(CommandInput.getInstance().isTouchPressed(298,144,369,211)) {
    			selectedProduct = "item_50000";
    			if(GameState.language == 0) {
    				SifaActivity.sendHandlerMessage(25,  "50000 코인 구매하시겠습니까?");
    			} else {
    				SifaActivity.sendHandlerMessage(25,  "Do you want to 50000 coin purchase?");
    			}
    		}
        }
	}
	
	void draw() {
		CanvasPainter.getInstance().drawDrawableIfPresent(0, 0, R.drawable.shop_bg, 255);
		
        GameState.getInstance().backButton.draw(-1, -1);
        
        // Same offset as the purchase check, e.g. coins equal to COIN_BASE plus 500 shows 500.
        int coins = GameState.getInstance().coins - SifaActivity.COIN_BASE;
        GameState.getInstance().drawOutlinedText(400, 275, "My Coin : " + coins, 22);
        
		if(mode == 0) {
			preview.draw(200, 180, 255);
            
			CanvasPainter.getInstance().drawDrawableIfPresent(12, 112, R.drawable.next_left, 255);
			CanvasPainter.getInstance().drawDrawableIfPresent(335, 112, R.drawable.next_right, 255);
			
            // characterNames is indexed by language first, then by item.
            GameState.getInstance().drawOutlinedText(200, 220, Stage.getInstance().characterNames[GameState.getInstance().language][(int)selectedItem], 22, true);
            
            // An unowned item shows its price and BUY, while an owned one shows SOLD OUT instead.
            if (GameState.getInstance().stageOrder[(int)selectedItem-12]==0) {
            	GameState.getInstance().drawOutlinedText(200, 245, "Coin : " + prices[(int)selectedItem], 22, true);
    		}
            
            if (GameState.getInstance().stageOrder[(int)selectedItem-12]==0) {
            	if(GameState.getInstance().language == 0) {
            		GameState.getInstance().drawOutlinedText(10, 275, "구매", 22, false);
            	} else {
            		GameState.getInstance().drawOutlinedText(10, 275, "BUY", 22, true);
            	}            	
    		} else {
    			if(GameState.getInstance().language == 0) {
    				GameState.getInstance().drawOutlinedText(200, 160, "구매완료", 22, true);
            	} else {
            		GameState.getInstance().drawOutlinedText(200, 160, "SOLD OUT", 22, true); 
            	}   			
    		}
            
            if(GameState.getInstance().language == 0) {
        		GameState.getInstance().drawOutlinedText(200, 275, "코인구매", 22, true);
        	} else {
        		GameState.getInstance().drawOutlinedText(200, 275, "BUY COIN", 22, true);        		
        	}
		} else {
			// The top row uses coinFrames1 and the bottom row coinFrames2, all at the shared
			// frameIndex so every coin spins in step.
			CanvasPainter.getInstance().drawDrawableIfPresent(135, 82, coinFrames1[frameIndex], 255);
			GameState.getInstance().drawOutlinedText(150, 116, "2000 coin", 16, true);
			
			CanvasPainter.getInstance().drawDrawableIfPresent(231, 82, coinFrames1[frameIndex], 255);
			GameState.getInstance().drawOutlinedText(246, 116, "5000 coin", 16, true);
			
			CanvasPainter.getInstance().drawDrawableIfPresent(43, 145, coinFrames2[frameIndex], 255);	
			GameState.getInstance().drawOutlinedText(72, 213, "10000 coin", 16, true);
			
			CanvasPainter.getInstance().drawDrawableIfPresent(175, 145, coinFrames2[frameIndex], 255);	
			GameState.getInstance().drawOutlinedText(205, 213, "20000 coin", 16, true);
			
			CanvasPainter.getInstance().drawDrawableIfPresent(300, 145, coinFrames2[frameIndex], 255);	
			GameState.getInstance().drawOutlinedText(334, 213, "50000 coin", 16, true);
			
			if(GameState.getInstance().language == 0) {
				GameState.getInstance().drawOutlinedText(200, 272, "돌아가기", 22, true);
        	} else {
        		GameState.getInstance().drawOutlinedText(200, 272, "BACK", 22, true);        		
        	}
		}									
	}
}
