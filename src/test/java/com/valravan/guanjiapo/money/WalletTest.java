/*
 * Walks the wallet screen: the balance, the title button that leads to the transaction records,
 * and the recharge button that leads to the recharge screen. Each started activity is taken from
 * the shadow and built with its own intent.
 */
package com.valravan.guanjiapo.money;

import android.content.Intent;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Wallet balance and transaction records. */
public class WalletTest extends AppTest {

    @Test
    public void balanceAndRecords() {
        login();
        MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class).setup().get();
        settle();
        // Shown with two decimals; the recharge screen shows the same 500 as 500.0.
        assertEquals("500.00", text(bag, R.id.moneyBag));
        ((HeadTop) bag.findViewById(R.id.headtop)).getTitleButton().performClick();
        Intent records = shadowOf(bag).getNextStartedActivity();
        MyRechargeActivity list = Robolectric.buildActivity(MyRechargeActivity.class, records).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.contentList);
        // Row 1 is the first record, since position 0 is an extra row ahead of the records. The
        // seeded recharge shows as income with a plus sign.
        assertEquals("账户充值-充500元", rowText(rows, 1, R.id.payTitle));
        assertEquals("+500.00", rowText(rows, 1, R.id.money));
        // The records intent was already taken above, so the next started activity is the one from
        // this click.
        click(bag, R.id.moneySubmit);
        assertEquals(GaveMoneyActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
    }
}
