package ru.g4.config.descr;

import java.lang.reflect.Method;

import ru.g4.config.ex.EConstrainsException;

/**
 * Класс, описывающий точку проверки целостности и ее вызов.
 * 
 */
public class Constrain {
	
	/**
	 * Method invoked on the checked object; how it is invoked is decided by the check strategy.
	 */
	private Method checkMethod;
	
	private ICheck check;
	
	public Constrain(Method checkMethod, ICheck check) {
		setCheckMethod(checkMethod);
		setCheck(check);
	}
	
	public void setCheckMethod(Method checkMethod) {this.checkMethod = checkMethod;}

	public Method getCheckMethod() {return checkMethod;}
	
	public void setCheck(ICheck check) {this.check = check;}

	public ICheck getCheck() {return check;}
	
	/**
	 * Выполняет проверку целостности для указанного объекта.
	 * 
	 * @param obj объект, для которого нужно выполнить проверку.
	 * @throws EConstrainsException поднимается исключение в случае, если проверка выявила несоответствие среды и константной части объекта.
	 */
	public void check(Object obj) throws EConstrainsException {
		// Delegates to the strategy; neither the method nor the strategy may be null here.
		getCheck().check(getCheckMethod(), obj);
	}

	/**
	 * Two constraints are equal when both the method and the strategy are equal, so a set holds
	 * each pair once.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof Constrain) {
			Constrain con = (Constrain)obj;
			return con.getCheck().equals(getCheck()) && con.getCheckMethod().equals(getCheckMethod());
		}
		else return false;
	}
	
	@Override
	public int hashCode() {return getCheckMethod().hashCode() ^ getCheck().hashCode();}

	public static void main(String[] args) {}
}
