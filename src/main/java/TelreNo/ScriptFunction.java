package TelreNo;

/**
 * A function whose body is execute; evaluate checks nothing more and runs it.
 */
public abstract class ScriptFunction extends FunctionBase {
	protected ScriptFunction(String name, int resultType, int min, int max) {
		super(name, resultType, min, max);
	}

	protected void checkArguments(Object[] args) throws ysd {
		validateArguments(args);
	}

	public abstract Object execute(Object[] args) throws Exception;

	@Override
	public Object evaluate(Object[] args) throws Exception {
		return execute(args);
	}
}
