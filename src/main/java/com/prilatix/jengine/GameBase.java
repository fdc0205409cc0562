/*
 * Abstract MIDlet base that holds state shared across the game: screen and board geometry, command
 * bar positions, the current state code with its tick counter, and the canvas and message box. The
 * constructor requests garbage collection before it creates the resources object.
 */
package com.prilatix.jengine;

import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.MessageBox;
import unnamed.Util;

public abstract class GameBase extends MIDlet
{
	public boolean exitRequested = false;
	public MessageBox messageBox = null;		
	public Util resources = null;
	public GameScreen canvas = null;
	
	public short screenWidth;
	public short screenHeight;
	public short screenX;
	public short screenY;
	public short boardWidth;
	public short boardHeight;
	public short screenMidX;
	public short screenMidY;
	public short tableCenterX;
	public short tableCenterY;
	public short cmdLeftX;
	public short cmdCenterX;
	public short cmdRightX;
	public short cmdY;

	/**
	 * Game.setState maps the values 0, 1, 2, 3 and 8 to scenes.
	 */
	public byte state = 0;
	public byte screenSize = 0;
	public short stateTime = 0;
	public String statusText = "";
	public boolean soundOff = false;
	
	public GameBase()
	{
		System.gc();
		resources = new Util();
	}
	
	public final void requestExit()
	{
		exitRequested = true;
	}
	
	public abstract void exit();
}
