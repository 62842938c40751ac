package com.dortavia.sifa;

/**
 * One fighter, holding its position, jump physics, melee hit boxes and two projectile slots. The
 * per-slot arrays hitFlags, offsetsX, hitX, hitY, direction, effectDone and animators all share
 * the same slot index, and must all keep length 2.
 */
public class CombatUnit {
  
  int teamId;
  boolean attacking2;
  boolean airborne;
  boolean disabled;
  boolean backdashing;
  int phase;
  float attackPower;
  int subState;
  int stage;
  int facing;
  int lane;
  float vy;
  float gravity;

  int attackDelay = 10;
  int comboLimit = 9;

  /**
   * These slots hold the ids recorded by trackId and counted by countId. A slot counts as free
   * only when it holds -1, and Java starts every slot at 0.
   */
  int[] cooldowns = new int[25];
  int comboCount2 = 0;

  boolean chargeActive = false;
  SpriteAnimation animator = new SpriteAnimation();
  SpriteAnimation[] animators = new SpriteAnimation[2];
  
  AttackBox attackData = new AttackBox();
  ImageHolder frameSet = new ImageHolder();

  boolean[] hitFlags = new boolean[2];
  float[] offsetsX = { 0, 0 };
  float[] hitX = { 0, 0 };
  float[] hitY = { 0, 0 };
  int[] direction = new int[2];
  int[] effectDone = new int[2];

  /**
   * Starts at -1 so the first trackId call always counts as a change.
   */
  int lastAnimIndex = -1;

  float posX = 120.0F;
  float posY = 220.0F;
  int actionState = 0;

  /**
   * Resolves this fighter's melee frame and projectiles against one right-side fighter. An index
   * of -1 means the screen's current left or right index is used. Nothing happens in any of these
   * cases: the target is in phase 6 or above, still has strikeTimer left, has taken more than
   * comboLimit hits, is in action 25 or charging, or this fighter is disabled. A comboLimit of 9
   * lets hitCount 0 through 9 through.
   */
  void attackEnemy(int pcIndex, int cpuIndex)
  {
    int pcIdx = BattleScreen.getInstance().leftIndex;
    int cpuIdx = BattleScreen.getInstance().rightIndex;
    
    if (pcIndex > -1) {
      pcIdx = pcIndex;
    }
    if (cpuIndex > -1) {
      cpuIdx = cpuIndex;
    }
    if ((BattleScreen.getInstance().rightFighters[cpuIdx].phase < 6) && 
      (BattleScreen.getInstance().rightFighters[cpuIdx].strikeTimer <= 0) && 
      (BattleScreen.getInstance().rightFighters[cpuIdx].hitCount <= this.comboLimit) && 
      (BattleScreen.getInstance().rightFighters[cpuIdx].actionState != 25) && 
      (!BattleScreen.getInstance().rightFighters[cpuIdx].chargeActive) && (!this.disabled))
    {
      int action = this.actionState;
      int j = this.animator.getFrameIndex();
      

      int x1 = 0;
      int y1 = 0;
      int x2 = 0;
      int y2 = 0;
      
      // Facing 1 adds the frame's box offsets. Otherwise the box is mirrored by subtracting right,
      // then left, so x1 stays below x2. With left 10, right 50 and posX 120, that gives 130..170
      // when facing 1 and 70..110 otherwise.
      if (getDirection() == 1)
      {
        x1 = (int)this.posX + this.attackData.getLeft(action, j);
        x2 = (int)this.posX + this.attackData.getRight(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      else
      {
        x1 = (int)this.posX - this.attackData.getRight(action, j);
        x2 = (int)this.posX - this.attackData.getLeft(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      int hitStrength = this.attackData.getDamageLevel(action, j);
      

      // The target's body box is 84 wide and 100 tall, with its feet on posY. For posX 200 and
      // posY 220 it spans (158,120)-(242,220). A frame with a damage level of 0 or less never
      // hits.
      if ((Collision.getInstance().intersects(x1, y1, x2, y2, BattleScreen.getInstance().rightFighters[cpuIdx].posX - 42.0F, BattleScreen.getInstance().rightFighters[cpuIdx].posY - 100.0F, BattleScreen.getInstance().rightFighters[cpuIdx].posX + 42.0F, BattleScreen.getInstance().rightFighters[cpuIdx].posY)) && (hitStrength > 0))
      {
        // This is registered before the block test, so a blocked hit is recorded the same as a
        // landed one.
        this.attackData.registerHit(action, j);
        // A block only counts when the left fighter at pcIdx and the target are on different
        // teams.
        if ((BattleScreen.getInstance().rightFighters[cpuIdx].defending) && (BattleScreen.getInstance().leftFighters[pcIdx].teamId != BattleScreen.getInstance().rightFighters[cpuIdx].teamId))
        {
          playSound("defense");
          
          int x = ScreenState.getInstance().nextRandom(60) + (int)BattleScreen.getInstance().rightFighters[cpuIdx].posX - 32;
          int y = ScreenState.getInstance().nextRandom(100) + (int)BattleScreen.getInstance().rightFighters[cpuIdx].posY - 100;
          
          ParticleManager.getInstance().spawn(3, x, y, false);
          // A block holds both fighters for 150. A landed melee hit holds both for 200.
          this.setDuration(150L);
          BattleScreen.getInstance().rightFighters[cpuIdx].setDuration(150L);
        }
        else
        {
          spawnSpark((int)BattleScreen.getInstance().rightFighters[cpuIdx].posX, (int)BattleScreen.getInstance().rightFighters[cpuIdx].posY);
          

          // The reaction index is the level minus one, so levels 1 and 2 both give reaction 1,
          // except that level 1 drops to reaction 0 for a grounded, free target. Levels outside
          // 1..6 still spark and set durations but cause no reaction. Melee reactions pass 0
          // power. The second argument is 2 when facing 1, else 1.
          switch (hitStrength) {
            case 1: 
              BattleScreen.getInstance().onComboHit();
              
              // Reaction 1 replaces 0 in any of these cases: the target is above the ground line,
              // busy, or at zero health, or this fighter is in phase 4 or above.
              if ((BattleScreen.getInstance().rightFighters[cpuIdx].posY < getGroundY()) || (this.phase >= 4) || (BattleScreen.getInstance().rightFighters[cpuIdx].backdashing) || (BattleScreen.getInstance().rightFighters[cpuIdx].blocked) || (BattleScreen.getInstance().rightFighters[cpuIdx].attacking) || (BattleScreen.getInstance().rightFighters[cpuIdx].attacking2) || (BattleScreen.getInstance().rightFighters[cpuIdx].health <= 0.0F))
              {
                BattleScreen.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
                
                if (getDirection() == 1)
                {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(1, 2, 0.0F, true, pcIdx);
                }
                else
                {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(1, 1, 0.0F, true, pcIdx);
                }
              }
              else
              {
                BattleScreen.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
                
                if (getDirection() == 1) {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(0, 2, 0.0F, true, pcIdx);
                } else {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(0, 1, 0.0F, true, pcIdx);
                }
              }
              break;
            case 2: 
              BattleScreen.getInstance().onComboHit();
              BattleScreen.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(1, 2, 0.0F, true, pcIdx);
              } else {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(1, 1, 0.0F, true, pcIdx);
              }
              break;
            case 3: 
              BattleScreen.getInstance().onComboHit();
              BattleScreen.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(2, 2, 0.0F, true, pcIdx);
              } else {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(2, 1, 0.0F, true, pcIdx);
              }
              break;
            case 4: 
              BattleScreen.getInstance().onComboHit();
              BattleScreen.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(3, 2, 0.0F, true, pcIdx);
              } else {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(3, 1, 0.0F, true, pcIdx);
              }
              break;
            case 5: 
              BattleScreen.getInstance().onComboHit();
              BattleScreen.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(4, 2, 0.0F, true, pcIdx);
              } else {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(4, 1, 0.0F, true, pcIdx);
              }
              break;
            case 6: 
              BattleScreen.getInstance().onComboHit();
              BattleScreen.getInstance().rightFighters[cpuIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(5, 2, 0.0F, true, pcIdx);
              } else {
                BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(5, 1, 0.0F, true, pcIdx);
              }
              break;
          }
          this.setDuration(200L);
          BattleScreen.getInstance().rightFighters[cpuIdx].setDuration(200L);
        }
      }
      // Each slot's projectile box is 60 by 32, centred on hitX, hitY.
      for (int i = 0; i < this.animators.length; i++)
      {
        if (this.hitFlags[i])
        {
          int nx1 = (int)this.hitX[i] - 30;
          int nx2 = (int)this.hitX[i] + 30;
          int ny1 = (int)this.hitY[i] - 16;
          int ny2 = (int)this.hitY[i] + 16;
          

          if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, BattleScreen.getInstance().rightFighters[cpuIdx].posX - 42.0F, BattleScreen.getInstance().rightFighters[cpuIdx].posY - 100.0F, BattleScreen.getInstance().rightFighters[cpuIdx].posX + 42.0F, BattleScreen.getInstance().rightFighters[cpuIdx].posY))
          {
            if ((BattleScreen.getInstance().rightFighters[cpuIdx].defending) && (BattleScreen.getInstance().leftFighters[pcIdx].teamId != BattleScreen.getInstance().rightFighters[cpuIdx].teamId))
            {
              playSound("defense");
              
              BattleScreen.getInstance().rightFighters[cpuIdx].setDuration(50L);
              
              int x = ScreenState.getInstance().nextRandom(60) + (int)BattleScreen.getInstance().rightFighters[cpuIdx].posX - 32;
              int y = ScreenState.getInstance().nextRandom(100) + (int)BattleScreen.getInstance().rightFighters[cpuIdx].posY - 100;
              
              ParticleManager.getInstance().spawn(3, x, y, false);

            }
            else
            {
              BattleScreen.getInstance().onComboHit();
              
              // A free, grounded target takes reaction 0. Otherwise hitCount is raised directly
              // and reaction 1 is used. Projectiles pass attackPower, unlike melee.
              if ((!BattleScreen.getInstance().rightFighters[cpuIdx].attacking2) && (!BattleScreen.getInstance().rightFighters[cpuIdx].blocked) && (!BattleScreen.getInstance().rightFighters[cpuIdx].backdashing) && (BattleScreen.getInstance().rightFighters[cpuIdx].phase < 2) && (!BattleScreen.getInstance().rightFighters[cpuIdx].attacking) && (BattleScreen.getInstance().rightFighters[cpuIdx].health > 0.0F))
              {

                if (this.direction[i] == 1) {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(0, 2, this.attackPower, true, pcIdx);
                } else {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(0, 1, this.attackPower, true, pcIdx);
                }
              } else {
                BattleScreen.getInstance().rightFighters[cpuIdx].hitCount += 1;
                
                if (this.direction[i] == 1) {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(1, 2, this.attackPower, true, pcIdx);
                } else {
                  BattleScreen.getInstance().rightFighters[cpuIdx].performAttack(1, 1, this.attackPower, true, pcIdx);
                }
              }
              
              // Projectile contact holds only the target, for 50, and never this fighter.
              BattleScreen.getInstance().rightFighters[cpuIdx].setDuration(50L);
            }
            // The flag is cleared on a block or a hit, so each projectile connects at most once.
            this.hitFlags[i] = false;
          }
          // Only the opponent's projectile in the same slot index is tested. The box was computed
          // before the flag may have been cleared, so a projectile that just connected can still
          // cancel the opposing one here.
          if (BattleScreen.getInstance().rightFighters[cpuIdx].hitFlags[i])
          {
            // The opposing projectile's box is 60 by 112 here, taller than the 32 used for body
            // contact.
            if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, BattleScreen.getInstance().rightFighters[cpuIdx].hitX[i] - 30.0F, BattleScreen.getInstance().rightFighters[cpuIdx].hitY[i] - 56.0F, BattleScreen.getInstance().rightFighters[cpuIdx].hitX[i] + 30.0F, BattleScreen.getInstance().rightFighters[cpuIdx].hitY[i] + 56.0F))
            {

              SoundManager.getInstance().play("jangcrash");
              // A clash removes both projectiles.
              this.hitFlags[i] = false;
              BattleScreen.getInstance().rightFighters[cpuIdx].hitFlags[i] = false;
            }
          }
        }
      }
    }
  }
  
  /**
   * posY grows downward, and a positive vy moves the fighter up, so landing needs posY below the
   * ground line while falling. The fighter snaps onto the ground and true is returned.
   */
  boolean tryLand() {
    if ((this.posY > getGroundY()) && (this.vy < 0.0F))
    {
      this.posY = getGroundY();
      return true;
    }
    return false;
  }
  
  // Records the id once per change and reports whether it had been recorded before
  boolean trackId(int id)
  {
    boolean found = false;
    
    // Repeating the current id does nothing and returns false, so a held animation registers only
    // once.
    if (this.lastAnimIndex != id)
    {
      this.lastAnimIndex = id;
      

      for (int i = 0; i < 25; i++)
      {
        if (this.cooldowns[i] == id)
        {
          found = true;
          break;
        }
      }
      

      // The id is stored even when it was already found, so countId sees repeats. If no slot holds
      // -1, the id is dropped.
      for (int i = 0; i < 25; i++)
      {
        if (this.cooldowns[i] == -1)
        {
          this.cooldowns[i] = id;
          break;
        }
      }
    }
    
    return found;
  }
  

  /**
   * Applies one jump step only while the animator shows the given frame. With vy 6 and gravity 1,
   * the fighter moves up 6, 5 and 4 on successive calls, then starts to fall. Returns true on that
   * frame even when it landed, and advance still runs after resetState.
   */
  boolean stepIfFrame(int frame, float speed)
  {
    if (this.animator.getFrameIndex() == frame)
    {
      this.posY -= this.vy;
      this.vy -= this.gravity;
      
      if (tryLand())
      {
        SoundManager.getInstance().play("badak");
        resetState();
      }
      advance(speed);
      return true;
    }
    return false;
  }
  
  int getSlotIndex()
  {
    return this.facing;
  }
  


  /**
   * Returns the number of slots holding id, or 0 when it is absent.
   */
  int countId(int id)
  {
    int count = 0;
    
    for (int i = 0; i < 25; i++)
    {
      if (this.cooldowns[i] == id)
      {
        count++;
      }
    }
    
    return count;
  }
  

  /**
   * A positive speed moves down. In game mode 1, a fighter that is free and not airborne is kept
   * within 207..275. Fighters in any other state can leave that band.
   */
  void moveVertical(float speed)
  {
    this.posY += speed;
    
    if (BattleScreen.getInstance().gameMode == 1)
    {
      if ((!this.attacking2) && (!this.disabled) && (!this.backdashing) && (!this.airborne))
      {
        // clamp to the lane's vertical bounds
        Stage.getInstance();
        if (this.posY < 207.0F)
        {
          Stage.getInstance();
          this.posY = 207.0F;
        }
        
        Stage.getInstance();
        if (this.posY > 275.0F)
        {
          Stage.getInstance();
          this.posY = 275.0F;
        }
      }
    }
  }
  
  /**
   * Mirror of attackEnemy, with a right-side fighter attacking the left one at pcIdx. Here the
   * target's strikeTimer is not checked and onComboHit is never called. The level 1 drop to
   * reaction 0 also depends on the target's phase being below 2 rather than on this fighter's
   * phase.
   */
  void attackAlt(int pcIndex, int cpuIndex)
  {
    int pcIdx = BattleScreen.getInstance().leftIndex;
    int cpuIdx = BattleScreen.getInstance().rightIndex;
    
    if (pcIndex > -1) {
      pcIdx = pcIndex;
    }
    if (cpuIndex > -1) {
      cpuIdx = cpuIndex;
    }
    if ((BattleScreen.getInstance().leftFighters[pcIdx].phase < 6) && 
      (BattleScreen.getInstance().leftFighters[pcIdx].hitCount <= this.comboLimit) && 
      (BattleScreen.getInstance().leftFighters[pcIdx].actionState != 25) && 
      (!BattleScreen.getInstance().leftFighters[pcIdx].chargeActive) && (!this.disabled))
    {
      int action = this.actionState;
      int j = this.animator.getFrameIndex();
      

      int x1 = 0;
      int y1 = 0;
      int x2 = 0;
      int y2 = 0;
      
      if (getDirection() == 1)
      {
        x1 = (int)this.posX + this.attackData.getLeft(action, j);
        x2 = (int)this.posX + this.attackData.getRight(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      else
      {
        x1 = (int)this.posX - this.attackData.getRight(action, j);
        x2 = (int)this.posX - this.attackData.getLeft(action, j);
        y1 = (int)this.posY + this.attackData.getTop(action, j);
        y2 = (int)this.posY + this.attackData.getBottom(action, j);
      }
      int hitStrength = this.attackData.getDamageLevel(action, j);
      

      if ((Collision.getInstance().intersects(x1, y1, x2, y2, BattleScreen.getInstance().leftFighters[pcIdx].posX - 42.0F, BattleScreen.getInstance().leftFighters[pcIdx].posY - 100.0F, BattleScreen.getInstance().leftFighters[pcIdx].posX + 42.0F, BattleScreen.getInstance().leftFighters[pcIdx].posY)) && (hitStrength > 0))
      {
        this.attackData.registerHit(action, j);
        if ((BattleScreen.getInstance().leftFighters[pcIdx].defending) && (BattleScreen.getInstance().leftFighters[pcIdx].teamId != BattleScreen.getInstance().rightFighters[cpuIdx].teamId))
        {
          playSound("defense");
          
          int x = ScreenState.getInstance().nextRandom(60) + (int)BattleScreen.getInstance().leftFighters[pcIdx].posX - 32;
          int y = ScreenState.getInstance().nextRandom(100) + (int)BattleScreen.getInstance().leftFighters[pcIdx].posY - 100;
          
          ParticleManager.getInstance().spawn(3, x, y, false);
          this.setDuration(150L);
          BattleScreen.getInstance().leftFighters[pcIdx].setDuration(150L);
        }
        else
        {
          switch (hitStrength) {
            case 1: 
              if ((BattleScreen.getInstance().leftFighters[pcIdx].posY < getGroundY()) || (BattleScreen.getInstance().leftFighters[pcIdx].phase >= 2) || (BattleScreen.getInstance().leftFighters[pcIdx].blocked) || (BattleScreen.getInstance().leftFighters[pcIdx].backdashing) || (BattleScreen.getInstance().leftFighters[pcIdx].attacking2) || (BattleScreen.getInstance().leftFighters[pcIdx].attacking) || (BattleScreen.getInstance().leftFighters[pcIdx].attacking2) || (BattleScreen.getInstance().leftFighters[pcIdx].health <= 0.0F))
              {
                BattleScreen.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
                
                if (getDirection() == 1)
                {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(1, 2, 0.0F, true, cpuIdx);
                }
                else
                {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(1, 1, 0.0F, true, cpuIdx);
                }
              }
              else
              {
                BattleScreen.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
                
                if (getDirection() == 1) {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(0, 2, 0.0F, true, cpuIdx);
                } else {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(0, 1, 0.0F, true, cpuIdx);
                }
              }
              break;
            case 2: 
              BattleScreen.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(1, 2, 0.0F, true, cpuIdx);
              } else {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(1, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 3: 
              BattleScreen.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(2, 2, 0.0F, true, cpuIdx);
              } else {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(2, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 4: 
              BattleScreen.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(3, 2, 0.0F, true, cpuIdx);
              } else {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(3, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 5: 
              BattleScreen.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(4, 2, 0.0F, true, cpuIdx);
              } else {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(4, 1, 0.0F, true, cpuIdx);
              }
              break;
            case 6: 
              BattleScreen.getInstance().leftFighters[pcIdx].addCombo(hitStrength);
              
              if (getDirection() == 1) {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(5, 2, 0.0F, true, cpuIdx);
              } else {
                BattleScreen.getInstance().leftFighters[pcIdx].performAttack(5, 1, 0.0F, true, cpuIdx);
              }
              break;
          }
          this.setDuration(200L);
          BattleScreen.getInstance().leftFighters[pcIdx].setDuration(200L);
        }
      }
      for (int i = 0; i < this.animators.length; i++)
      {
        if (this.hitFlags[i])
        {
          int nx1 = (int)this.hitX[i] - 30;
          int nx2 = (int)this.hitX[i] + 30;
          int ny1 = (int)this.hitY[i] - 16;
          int ny2 = (int)this.hitY[i] + 16;
          

          if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, BattleScreen.getInstance().leftFighters[pcIdx].posX - 42.0F, BattleScreen.getInstance().leftFighters[pcIdx].posY - 100.0F, BattleScreen.getInstance().leftFighters[pcIdx].posX + 42.0F, BattleScreen.getInstance().leftFighters[pcIdx].posY))
          {
            if ((BattleScreen.getInstance().leftFighters[pcIdx].defending) && (BattleScreen.getInstance().leftFighters[pcIdx].teamId != BattleScreen.getInstance().rightFighters[cpuIdx].teamId))
            {
              playSound("defense");
              
              BattleScreen.getInstance().leftFighters[pcIdx].setDuration(50L);
              
              int x = ScreenState.getInstance().nextRandom(60) + (int)BattleScreen.getInstance().leftFighters[pcIdx].posX - 32;
              int y = ScreenState.getInstance().nextRandom(100) + (int)BattleScreen.getInstance().leftFighters[pcIdx].posY - 100;
              
              ParticleManager.getInstance().spawn(3, x, y, false);
            }
            else
            {
              if ((!BattleScreen.getInstance().leftFighters[pcIdx].attacking2) && (!BattleScreen.getInstance().leftFighters[pcIdx].blocked) && (!BattleScreen.getInstance().leftFighters[pcIdx].backdashing) && (BattleScreen.getInstance().leftFighters[pcIdx].phase < 2) && (!BattleScreen.getInstance().leftFighters[pcIdx].attacking) && (BattleScreen.getInstance().leftFighters[pcIdx].health > 0.0F))
              {

                if (this.direction[i] == 1) {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(0, 2, this.attackPower, true, cpuIdx);
                } else {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(0, 1, this.attackPower, true, cpuIdx);
                }
              } else {
                BattleScreen.getInstance().leftFighters[pcIdx].hitCount += 1;
                
                if (this.direction[i] == 1) {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(1, 2, this.attackPower, true, cpuIdx);
                } else {
                  BattleScreen.getInstance().leftFighters[pcIdx].performAttack(1, 1, this.attackPower, true, cpuIdx);
                }
              }
              
              BattleScreen.getInstance().leftFighters[pcIdx].setDuration(50L);
            }
            this.hitFlags[i] = false;
          }
          if (BattleScreen.getInstance().leftFighters[pcIdx].hitFlags[i])
          {
            if (Collision.getInstance().intersects(nx1, ny1, nx2, ny2, BattleScreen.getInstance().leftFighters[pcIdx].hitX[i] - 30.0F, BattleScreen.getInstance().leftFighters[pcIdx].hitY[i] - 56.0F, BattleScreen.getInstance().leftFighters[pcIdx].hitX[i] + 30.0F, BattleScreen.getInstance().leftFighters[pcIdx].hitY[i] + 56.0F))
            {

              SoundManager.getInstance().play("jangcrash");
              this.hitFlags[i] = false;
              BattleScreen.getInstance().leftFighters[pcIdx].hitFlags[i] = false;
            }
          }
        }
      }
    }
  }
  


  /**
   * Facing is taken from teamId. A value of 1 turns attack boxes and movement toward positive x.
   */
  int getDirection()
  {
    return this.teamId;
  }
  

  /**
   * Moves by speed toward the facing side, with speed negated when not facing 1.
   */
  void advance(float speed)
  {
    if (getDirection() == 1) {
      move(speed);
    } else {
      move(-speed);
    }
  }
  
  /**
   * Draws only the flagged projectiles whose lane >> 4 equals mod, so lane 37 draws on mod 2.
   * Screen x is world x minus scrollX.
   */
  void drawFrame(int mod)
  {
    for (int i = 0; i < this.animators.length; i++)
    {
      if (this.hitFlags[i]) {
        if (mod == (this.lane >> 4))
        {
          // stage 15 also reaches the plain draw of the check below
          if (this.stage == 15)
          {
            // The trail runs from offsetsX to hitX, scaled to that width, and sits 34 above hitY.
            this.frameSet.drawScaled((int)this.offsetsX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i] - 34, 57, 255, this.hitX[i] - this.offsetsX[i], 1.0F);
            
            this.animators[i].drawFrame((int)this.hitX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i], this.direction[i], this.frameSet, 255);
          }
          if (this.stage == 16)
          {

            // The stage 16 trail is drawn only while effectDone for that slot is 0.
            if (this.effectDone[i] == 0) {
              this.frameSet.drawScaled((int)this.offsetsX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i] - 34, 62, 255, this.hitX[i] - this.offsetsX[i], 1.0F);
            }
            
            this.animators[i].drawFrame((int)this.hitX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i], this.direction[i], this.frameSet, 255);

          }
          else
          {
            this.animators[i].drawFrame((int)this.hitX[i] - TileMap.getInstance().scrollX, (int)this.hitY[i], this.direction[i], this.frameSet, 255);
          }
        }
      }
    }
  }
}
