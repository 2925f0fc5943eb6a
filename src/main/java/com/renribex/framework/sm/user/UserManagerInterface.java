/*
 * Create and delete users; updataUser receives both the old and the new user.
 */
package com.renribex.framework.sm.user;

public interface UserManagerInterface {
	
	public void createUser(UserInterface user);
	
	public void deleteUser(UserInterface user);
	
	public void updataUser(UserInterface oldUser,UserInterface newUser);
	

}
