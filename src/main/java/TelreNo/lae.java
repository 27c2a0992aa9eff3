package TelreNo;

/**
 * DELETE FROM t WHERE ...
 */
class lae extends sa {
}
