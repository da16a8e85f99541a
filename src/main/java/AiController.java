/**
 * Chooses between actions 3 to 6 by comparing this actor's params[8] or params[9] with those of
 * actors[0], and toggles a dormant state. onTick() sets the dormant and passive flags once a
 * positive status[4] names a raised Progress flag or the player check passes. update() clears only
 * the dormant flag when that check fails and status[5] is positive; then, if the base update()
 * returns false and params[3] is 3 to 6, it picks a new action. update() always returns false.
 */
public final class AiController extends Actor
{
    public static final short[][] transitions =
    {
        {2, 2, 0, 1},
        {2, 2, 0, 1},
        new short[0],
        {3},
        {4},
        {5},
        {6}
    };

    public AiController()
    {
        this.actionTable = transitions;
    }

    @Override
    public final void init()
    {
        // status[4] holds an event flag index checked in checkDormant(), where 0 or below turns
        // that check off; status[5] gates clearing the dormant flag in update().
        this.status = new int[6];
        this.status[4] = this.params[16];
        this.status[5] = this.params[17];
        super.init();
    }

    @Override
    public final boolean update()
    {
        if (!this.checkTarget(GameCanvas.player) && this.status[5] > 0)
        {
            this.clearFlag(Actor.FLAG_DORMANT);
        }

        if (!super.update())
        {
            switch (params[3])
            {
                case 3:
                case 4:
                case 5:
                case 6:
                    chooseAction();
                    break;
            }
        }

        return false;
    }

    @Override
    public final void onTick()
    {
        checkDormant();
    }

    private void chooseAction()
    {
        int next = 0;

        // A params[15] of 2 or 3 switches the comparison to params[9]. For example, params[15] 0
        // with params[8] 120 against 80 yields action 4.
        if (this.params[15] != 2 && this.params[15] != 3)
        {
            if (this.params[8] > GameCanvas.actors[0].params[8])
            {
                next = 4;
            }
            else
            {
                next = 3;
            }
        }
        else
        {
            if (this.params[9] > GameCanvas.actors[0].params[9])
            {
                next = 5;
            }
            else
            {
                next = 6;
            }
        }

        if (this.action != next)
        {
            this.setAction((short) next);
        }
    }

    private void checkDormant()
    {
        if ((this.status[4] > 0 && Progress.flags[this.status[4]] > 0) || this.checkTarget(GameCanvas.player))
        {
            this.setFlag(Actor.FLAG_DORMANT);

            this.setFlag(Actor.FLAG_PASSIVE);
        }
    }
}
