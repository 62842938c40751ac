/*
 * When the player confirms, buys the item selected in ShopScreen if the spendable coins cover its
 * price; otherwise it shows a not-enough-coins notice in the current language.
 */
package com.dortavia.sifa;

import android.content.DialogInterface;

// •_ Listener that buys the selected shop item with coins.
//---------------------------------------------------------------------------
class BuyItemDialogListener implements DialogInterface.OnClickListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	BuyItemDialogListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	public void onClick(final DialogInterface dialog, final int id) {		
		// Spendable coins are coins minus SifaActivity.COIN_BASE; e.g. 3000 spendable against the
		// 1000 price of item 12 passes, and 1000 is deducted.
		if(GameState.getInstance().coins-SifaActivity.COIN_BASE>=ShopScreen.getInstance().prices[ShopScreen.getInstance().selectedItem])
		{
			GameState.getInstance().coins-=ShopScreen.getInstance().prices[ShopScreen.getInstance().selectedItem];
			// Shop items start at index 12, so item 12 sets stageOrder[0]; 1 marks it owned, which
			// ShopScreen shows as sold out.
			GameState.getInstance().stageOrder[ShopScreen.getInstance().selectedItem - 12] = 1;
			SifaActivity.sendHandlerMessage(15, "");
				
			SifaActivity.sendHandlerMessage(23, "");			
		}
		else
		{		
			if(GameState.language == 0) {
				activity.showNoticeDialog("코인이 모자랍니다.");
			} else {
				activity.showNoticeDialog("This coin is not enough.");
			}
		}
	}
}
