/*
 * Shows the time until the next free hint as HH:MM:SS, counting down from six hours after the
 * player's last free-hint stamp. syncWithClock derives remainingSeconds from the wall clock and
 * reset zeroes the frame time that act then adds up. At zero the label becomes a touchable "Get"
 * button; its click shows a HintBox, calls useHint and resyncs.
 */
package app.ui;

import app.core.GameAssets;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CountdownLabel extends Label {
    final float tickInterval = 1;
    float remainingSeconds = 12;
    final int totalSeconds = 6*60*60;
    private float elapsed = 0;
    float lastRefresh = 0;
    public CountdownLabel() {
        super("00:00:00", GameAssets.skin.get("medium-black", LabelStyle.class));

        addListener(new ClickListener() {
           public void clicked(InputEvent event, float x, float y)
           {
               HintBox hint = new HintBox();
               getStage().addActor(hint);

               // syncWithClock, called just below, replaces this value with one computed from the
               // stamp.
               remainingSeconds = totalSeconds;
               GameAssets.player.useHint();
               syncWithClock();
               GameAssets.sounds.playMove();
           }
        });
        syncWithClock();
    }
    private void reset() {
        elapsed = 0;
        lastRefresh = 0;
        setStyle(GameAssets.skin.get("medium-black", LabelStyle.class));
        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        float r = remainingSeconds-elapsed;
        if(r<=0 && !getText().equals("Get")) {
            setText("Get");
            setStyle(GameAssets.skin.get("iap-framed", LabelStyle.class));
            setTouchable(Touchable.enabled);
            return;
        }

        // Text changes only after more than a second has passed; e.g. r = 3725.4 gives 1 h, 2 min,
        // 5 s, shown as "01:02:05".
        if(elapsed-lastRefresh>tickInterval){
            StringBuilder sb = new StringBuilder();
            int hrs = (int) Math.floor(r/(60*60));
            r -= hrs*3600;
            int mins = (int) Math.floor(r/60f);
            r-=mins*60;
            int secs = (int) Math.floor(r/tickInterval);
            if(hrs<10)
                sb.append("0");
            sb.append(hrs+":");
            if(mins<10)
                sb.append("0");
            sb.append(mins+":");
            if(secs<10)
                sb.append("0");
            sb.append(""+secs);
            setText(
                    sb.toString()
            );
            lastRefresh = elapsed;
        }
    }

    public void syncWithClock() {
        long last = GameAssets.player.getLastFreeHintStamp();
        long now = System.currentTimeMillis();

        long diff = (now-last)/1000;
        // Ten seconds after the stamp this gives 21590; after more than 21600 seconds it is 0, so
        // act shows "Get" on its next frame.
        remainingSeconds = diff>totalSeconds?0:(int)((long)totalSeconds-diff);
        reset();
    }
}
