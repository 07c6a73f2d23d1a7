package fr.cytelix.utils;

import account.Company;

/**
 * Item type of PendingQueue.dispatch: told whether a user company is loading (state true) or done.
 */
public interface PendingItem
{
    void onCompanyState(Company userCompany, boolean state);
}
