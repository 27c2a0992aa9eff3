/*
 * Wraps one ul, built in the constructor from a group-by flag and per-term sort directions, and
 * routes rows, results, owner requests and the w and z lists straight to it. The constructor
 * reduces the order-by list to a direction array that is fixed for the life of the object. The
 * remaining overrides return constants: null for a, g and h, Integer.MAX_VALUE for s and t, and
 * the two flags for m and n. moveToFront reorders the ul's entries in place.
 */
package TelreNo;

import java.util.List;

class GroupByQuery extends eda implements kr {

    /**
     * Created with the query, so a grouped query over no rows has no groups.
     */
    private ul groupIterator;
    /**
     * Holds one entry per order-by term, -1 for ks.Desc and 1 otherwise, and stays null when there
     * is no order-by; the null array is still passed to ul.
     */
    private int[] sortDirections;
    private boolean hasOrderBy;
    private boolean hasGroupBy;
    private hfb<wud> orderBy;

    public GroupByQuery(hfb<sfa> groupBys, hfb<wud> orderBy) {

        super("GROUP", null);
        // A null list and an empty list both count as no grouping, and the same holds for the
        // order-by test below.
        hasGroupBy = (groupBys != null && groupBys.size() > 0);
        hasOrderBy = (orderBy != null && orderBy.size() > 0);

        this.orderBy = orderBy;
        if (hasOrderBy) {
            this.sortDirections = new int[orderBy.size()];
            int i = 0;
            for (wud order : orderBy) {
                // For example, order-by terms (ASC, DESC) give the array {1, -1}.
                sortDirections[i++] = order.b().equals(ks.Desc) ? -1 : 1;
            }
        }
        groupIterator = new ul(x(), this, hasGroupBy, sortDirections);
    }

    public hfb<wud> getOrderBy() {
        return orderBy;
    }

    @Override
    public List<yr> w() {

        return groupIterator.w();
    }

    @Override
    protected lvd a() {
        return null;
    }

    @Override
    public void a(yr source, yr detail) {

        if (groupIterator == null) {
            groupIterator = new ul(x(), this, hasGroupBy, sortDirections);
        }
        groupIterator.a(source, detail);
    }

    @Override
    public void a(bad result) throws Exception {

        groupIterator.a(result);
    }

    @Override
    public qwb a(hsd owner) throws Exception {

        return groupIterator.a(owner);
    }

    @Override
    public qwb b(hsd owner) throws Exception {

        // Unlike a(owner), this calls ul's two-argument overload with false.
        return groupIterator.a(owner, false);
    }

    @Override
    public boolean l() {

        return groupIterator.l();
    }

    @Override
    public boolean m() {
        return hasGroupBy;
    }

    @Override
    public boolean n() {
        return hasOrderBy;
    }

    @Override
    public String g() {
        return null;
    }

    @Override
    public String h() {
        return null;
    }

    @Override
    public int s() {

        return Integer.MAX_VALUE;
    }

    @Override
    public int t() {

        return Integer.MAX_VALUE;
    }

    void moveToFront(gec entry) {

        if (groupIterator == null) {
            return;
        }

        // Compares by reference, so only the first entry that is the same object is moved to index
        // 0; if nothing matches, the order is left unchanged.
        for (int i = 0; i < groupIterator.size(); i++) {
            if (groupIterator.get(i) == entry) {
                groupIterator.add(0, groupIterator.remove(i));
                return;
            }
        }
    }

    @Override
    public kr[] z() {

        return groupIterator.z();
    }
}
